// Stand-in for the knowledge-base library gr.calmeria.ics.isl.grsfservicescore, which cannot be had here.
package gr.calmeria.ics.isl.grsfservicescore.exception;

/**
 * Thrown when the triple store cannot be reached or refuses a query
 */
public class VirtuosoConnectorException extends Exception {

    public VirtuosoConnectorException(String message, Throwable cause) {
        super(message, cause);
    }
}
