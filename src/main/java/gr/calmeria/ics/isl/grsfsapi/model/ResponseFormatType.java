package gr.calmeria.ics.isl.grsfsapi.model;

/**
 * The enumeration representing the possible format types
 * when returning responses
 */
public enum ResponseFormatType {
    /**
     * JSON Format
     */
    JSON,
    /**
     * XML Format
     */
    XML,
    /**
     * HTML Format
     */
    HTML,
    /**
     * CSV Format
     */
    CSV,
    /**
     * N3 Format
     */
    N3,
    /**
     * N-TRIPLES Format
     */
    NTRIPLES;
}
