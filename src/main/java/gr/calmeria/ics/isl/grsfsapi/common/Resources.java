/*
 * Holds the shared string constants of a stock and timeseries web service: endpoint names,
 * download headers and MIME types, help and parameter keys, timeseries codes paired with display
 * labels, and database source names. Utils checks request values case-insensitively against the
 * TIMESERIES_TYPES and DATABASE_SOURCES lists, so a new code must be added both as a constant and
 * to its list. Both lists are fixed-size lists built with Arrays.asList. One helper puts an owner
 * id into timeseries download names.
 */
package gr.calmeria.ics.isl.grsfsapi.common;

import java.util.Arrays;
import java.util.Collection;

public class Resources {

    // Basic resources
    public static final String BEANS_FILE = "beans.xml";
    public static final String VIRTUOSO_CONNECTOR_BEAN = "virtuosoConnector";
    public static final String NAMEDGRAPHS_BEAN = "namedgraphs-list";
    /**
     * Endpoint names carry no leading slash; Utils adds "/" for help pages and uses them bare as
     * relative link targets.
     */
    public static final String ENDPOINT_STOCKS = "stocks";
    public static final String ENDPOINT_STOCK_DATA = "stock_data";

    /**
     * Utils detects CSV by a substring match on the Accept header, so "text/csv;q=0.9" still
     * selects CSV.
     */
    public static final String CSV_MIME_TYPE = "text/csv";
    public static final String CONTENT_DISPOSITION = "Content-Disposition";
    public static final String CONTENT_DISPOSITION_STOCK_FILENAME_CSV = "attachment; filename=\"stockResults.csv\"";
    /**
     * The word "timeseries" in these filenames is what getNameForTimeseries rewrites to prefix an
     * owner id.
     */
    public static final String CONTENT_DISPOSITION_STOCK_DATA_FILENAME_CSV = "attachment; filename=\"timeseries.csv\"";

    public static final String CONTENT_DISPOSITION_STOCK_FILENAME_N3 = "attachment; filename=\"stockResults.n3\"";
    public static final String CONTENT_DISPOSITION_STOCK_DATA_FILENAME_N3 = "attachment; filename=\"timeseries.n3\"";

// Help Bean Fields
    public static final String ACCEPTED_VALUES = "accepted_values";
    /**
     * Year and source keys are the query parameter names described in the /stocks help.
     */
    public static final String AFTER_YEAR = "after_year";
    public static final String BEFORE_YEAR = "before_year";
    public static final String DATA = "data";
    public static final String DESCRIPTION = "description";
    public static final String ENDPOINT = "endpoint";
    public static final String ERROR_MESSAGE = "error_message";
    public static final String EXAMPLE = "example";
    public static final String FROM_SOURCE = "from_source";
    public static final String FROM_YEAR = "from_year";
    public static final String HELP = "help";
    public static final String MANDATORY = "mandatory";
    public static final String NAME = "name";
    public static final String PARAMETERS = "parameters";
    public static final String RESPONSE_CONTENT_TYPES = "response_content_types";
    public static final String RESPONSE_TYPE = "response_type";
    /**
     * TYPE is the query parameter name; the HTML timeseries view shows it under the TYPES label.
     */
    public static final String TYPE = "type";
    public static final String TYPES = "types";
    public static final String UUID = "uuid";

    // Timeseries string values
    public static final String ABUNDANCE_LEVEL = "abundlevel";
    /**
     * Each lower-case code maps to the matching _IN_KB label, case-insensitively, so "BIOMASS" and
     * "biomass" both become "Biomass".
     */
    public static final String ABUNDANCE_LEVEL_IN_KB = "Abundance Level";
    public static final String ABUNDANCE_LEVEL_STANDARD = "abundlevelstd";
    public static final String ABUNDANCE_LEVEL_STANDARD_IN_KB = "Abundance Level - Standard";
    public static final String BIOMASS = "biomass";
    public static final String BIOMASS_IN_KB = "Biomass";
    public static final String CATCHES = "catches";
    public static final String CATCHES_IN_KB = "Catches";
    public static final String FISHING_PRESSURE = "fishingpres";
    public static final String FISHING_PRESSURE_IN_KB = "Fishing Pressure";
    public static final String FISHING_PRESSURE_STANDARD = "fishingpresstd";
    public static final String FISHING_PRESSURE_STANDARD_IN_KB = "Fishing Pressure - Standard";
    public static final String LANDINGS = "landings";
    public static final String LANDINGS_IN_KB = "Landings";

    // Collection of all possible timeseries
    public static final Collection<String> TIMESERIES_TYPES = Arrays.asList(ABUNDANCE_LEVEL, ABUNDANCE_LEVEL_STANDARD, BIOMASS, CATCHES, FISHING_PRESSURE, FISHING_PRESSURE_STANDARD, LANDINGS);

    // Database sources values
    public static final String FIRMS = "FIRMS";
    /**
     * Matched case-insensitively, so "ram" or "fishsource" is accepted.
     */
    public static final String FISHSOURCE = "FishSource";
    public static final String RAM = "RAM";

    // Collections of available database sources
    public static final Collection<String> DATABASE_SOURCES = Arrays.asList(FIRMS, FISHSOURCE, RAM);

    // N3 
    public static final String URN = "urn";
    public static final String NTRIPLES_MIME_TYPE = "text/n3";

    /**
     * Produces a timeseries names based on the original file name and the uuid
     * of the timeseries onwer
     *
     * @param originalContent
     * @param uuid
     * @return
     */
    public static String getNameForTimeseries(String originalContent, String uuid) {
        // Replaces every occurrence. With uuid "abc", filename="timeseries.csv" becomes
        // filename="abc-timeseries.csv". A null uuid yields "null-timeseries", and input without
        // "timeseries" comes back unchanged.
        return originalContent.replace("timeseries", uuid + "-timeseries");
    }

}
