// Stand-in for the knowledge-base library gr.calmeria.ics.isl.grsfservicescore, which cannot be had here.
package gr.calmeria.ics.isl.grsfservicescore.model;

import java.util.Arrays;

/**
 * The vocabularies of the knowledge base
 */
public class ControlledVocabularies {
    /**
     * The namespace of the knowledge base's classes and properties
     */
    public static final String NAMESPACE = "urn:stockkb:";

    /**
     * The source databases of the stock records
     */
    public enum Source {
        FIRMS, FishSource, RAM
    }

    /**
     * Finds the source with the given name, ignoring case
     * @param name The name of the source
     * @return The source, or null if no source has that name
     */
    public static Source getDatabaseSource(String name) {
        return Arrays.stream(Source.values()).filter(source -> source.name().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
