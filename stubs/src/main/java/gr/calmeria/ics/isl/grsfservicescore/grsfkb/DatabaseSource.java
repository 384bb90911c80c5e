// Stand-in for the knowledge-base library gr.calmeria.ics.isl.grsfservicescore, which cannot be had here.
package gr.calmeria.ics.isl.grsfservicescore.grsfkb;

import lombok.Data;

/**
 * One source database of the knowledge base, set in beans.xml
 */
@Data
public class DatabaseSource {
    /**
     * The URI of the named graph that holds the source's records
     */
    private String sourceGraphSpace;
}
