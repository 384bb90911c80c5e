package gr.calmeria.ics.isl.grsfsapi.common;

import gr.calmeria.ics.isl.grsfsapi.model.ErrorBean;
import gr.calmeria.ics.isl.grsfsapi.model.HelpBean;
import gr.calmeria.ics.isl.grsfsapi.model.ParameterBean;
import gr.calmeria.ics.isl.grsfsapi.model.ResponseFormatType;
import gr.calmeria.ics.isl.grsfservicescore.model.beans.StockBean;
import gr.calmeria.ics.isl.grsfservicescore.model.beans.StockData;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;

/**
 * Static helpers that validate and normalize request parameters, choose the response format, and
 * render results as HTML, CSV or N3.
 */
public class Utils {

    private static final Logger log = Logger.getLogger(Utils.class);

    /**
     * Validates an incoming request query parameters based on the
     * "expectedParameters" input set.
     *
     * @param expectedParameters A set with all values that are valid parameter
     * names
     * @param receivedParameters A set with all received parameters in the
     * incoming request
     * @return Returns NULL if the validation was successful, an ErrorMessage
     * otherwise
     */
    public static ErrorBean validateQueryParameters(Collection<String> expectedParameters, Collection<String> receivedParameters) {
        // Check if the collection of received parameters contains uknown values
        for (String incomingParameter : receivedParameters) {
            // If one of the values cannot be found in the set of expected parameters, 
            // return an error
            if (!expectedParameters.stream().anyMatch((param) -> (param.equalsIgnoreCase(incomingParameter)))) {
                // Only the first unknown name is reported. Matching ignores case, so "UUID" is
                // accepted where "uuid" is expected.
                return new ErrorBean("The query parameter \"" + incomingParameter
                        + "\" is uknown. Only the following query parameters are accepted: " + expectedParameters);
            }
        }

        // Null means success, and an empty receivedParameters always ends here.
        return null;
    }

    /**
     * Validates the parameter with the names of the timeseries
     *
     * @param timeseriesTypesConact
     * @return NULL if there is no error, an instance of ErrorBean if some error
     * were detected
     */
    public static ErrorBean validateTimeseriesTypes(String timeseriesTypesConact) {
        // A set, so a repeated bad term is reported once.
        Set<String> erroneousTypes = new HashSet<>();
        // A missing parameter counts as valid.
        if (timeseriesTypesConact != null) {
            // Terms are not trimmed, so "catches, landings" rejects " landings". An empty term
            // from "catches,,landings" is rejected too, but a trailing comma is dropped by split
            // and passes.
            String[] timeseriesParameterArray = timeseriesTypesConact.split(",");
            for (String originalParamTerm : timeseriesParameterArray) {
                if (!Resources.TIMESERIES_TYPES.stream().anyMatch((type) -> (type.equalsIgnoreCase(originalParamTerm)))) {
                    erroneousTypes.add(originalParamTerm);
                }
            }

        }

        if (!erroneousTypes.isEmpty()) {
            // The set's iteration order is not fixed, so the listed invalid terms may appear in
            // any order.
            return new ErrorBean("The following timeseries types are invalid: " + erroneousTypes + ". The following timeseries types are supported: " + Resources.TIMESERIES_TYPES);
        } else {
            return null;
        }
    }

    /**
     * Validates the database source parameter
     *
     * @param databaseSourceParam The parameter to validate
     * 
     * @return An instance of ErrorBean if there is some error , NULL otherwise
     */
    public static ErrorBean validateDatabaseSource(String databaseSourceParam) {
        // A missing source is accepted; only a supplied value that matches none of
        // DATABASE_SOURCES, ignoring case, fails.
        if (databaseSourceParam != null) {
            if (!Resources.DATABASE_SOURCES.stream().anyMatch((type) -> (type.equalsIgnoreCase(databaseSourceParam)))) {
                return new ErrorBean("The given database source [" + databaseSourceParam + "]"
                        + " is invalid." + "Only the following database sources are allowed: " + Resources.DATABASE_SOURCES);
            }
        }

        return null;
    }

    /**
     * Converts a null values to an empty String, and returns input String with
     * no modification, if possible
     *
     * @param originalParameter The Stirng to process
     *
     * @return an empty string if original param is null, else returns the
     * original parameter
     */
    public static String normalizeParameter(String originalParameter) {
        return originalParameter == null ? "" : originalParameter;
    }

    /**
     * Splits the "types" parameter in an array of the entered value to proper
     * timeseries types
     *
     * @param originalParameter The timeseries parameter to process
     *
     * @return A collection with the timeseries types (if such terms were found
     * in the input parameter), an empty collection if no such terms were found
     * in the input parameter
     */
    public static Collection<String> normalizeTimeSeries(String originalParameter) {
        // Unknown terms are silently dropped, so validateTimeseriesTypes has to run first to
        // report them. The set removes duplicates and does not keep input order. Null input gives
        // an empty collection.
        Set<String> retCollection = new HashSet<>();
        if (originalParameter != null) {
            String[] originalParametersArray = originalParameter.split(",");
            for (String originalParamTerm : originalParametersArray) {
                String normalizedTimeSeriesTerm = retrieveNormalizedTimeSeriesTerm(originalParamTerm);
                if (normalizedTimeSeriesTerm != null) {
                    retCollection.add(normalizedTimeSeriesTerm);
                }
            }
        }

        return retCollection;
    }

    // Utility methods for the timeseries manipulation
    private static String retrieveNormalizedTimeSeriesTerm(String originalTimeSeriesTerm) {
        // Maps one request term to its label, ignoring case but not whitespace. For example,
        // "BIOMASS" gives "Biomass" and "abundlevelstd" gives "Abundance Level - Standard". Checks
        // use whole-string equality, so their order does not matter.
        if (originalTimeSeriesTerm.equalsIgnoreCase(Resources.ABUNDANCE_LEVEL)) {
            return Resources.ABUNDANCE_LEVEL_IN_KB;
        } else if (originalTimeSeriesTerm.equalsIgnoreCase(Resources.ABUNDANCE_LEVEL_STANDARD)) {
            return Resources.ABUNDANCE_LEVEL_STANDARD_IN_KB;
        } else if (originalTimeSeriesTerm.equalsIgnoreCase(Resources.BIOMASS)) {
            return Resources.BIOMASS_IN_KB;
        } else if (originalTimeSeriesTerm.equalsIgnoreCase(Resources.CATCHES)) {
            return Resources.CATCHES_IN_KB;
        } else if (originalTimeSeriesTerm.equalsIgnoreCase(Resources.LANDINGS)) {
            return Resources.LANDINGS_IN_KB;
        } else if (originalTimeSeriesTerm.equalsIgnoreCase(Resources.FISHING_PRESSURE)) {
            return Resources.FISHING_PRESSURE_IN_KB;
        } else if (originalTimeSeriesTerm.equalsIgnoreCase(Resources.FISHING_PRESSURE_STANDARD)) {
            return Resources.FISHING_PRESSURE_STANDARD_IN_KB;
        }

        // Null marks an unrecognized term; the caller skips it.
        return null;
    }

    /**
     * Produces a {@linkplain HelpBean} object with the contents of the help
     * displayed in the case of the /stocks endpoint.
     *
     * @return A HelpBean describing the functionality of the /stocks endpoint
     */
    public static HelpBean createHelpContentsForStocksEndpoint() {
        HelpBean helpBean = new HelpBean();
        helpBean.setEndpoint("/" + Resources.ENDPOINT_STOCKS);
        helpBean.setDescription("The method searches for stocks in the GRSF Knowledge Base that have associated timeseries");
        helpBean.setResponseContentTypes(Arrays.asList("application/json", "application/xml"));

        helpBean.addParameter(new ParameterBean(Resources.FROM_YEAR, "number", "Retrieves only the stock records for which there is at least one time series with reporting year equals to "
                + "the given year value", false, Arrays.asList(), "2018"));

        helpBean.addParameter(new ParameterBean(Resources.BEFORE_YEAR, "number", "Retrieves only the stock records for which there is at least one time series with reporting year before "
                + "the given year value", false, Arrays.asList(), "2010"));

        helpBean.addParameter(new ParameterBean(Resources.AFTER_YEAR, "number", "Retrieves only the stock records for which there is at least one time series with reporting year after "
                + "the given year value", false, Arrays.asList(), "2015"));

        // The accepted values are shown lowercase while DATABASE_SOURCES is mixed case;
        // validateDatabaseSource ignores case, so both forms pass.
        helpBean.addParameter(new ParameterBean(Resources.FROM_SOURCE, "string", "The name of the source database that provided this record", false, Arrays.asList("firms", "ram", "fishsource"), "firms"));

        return helpBean;
    }

    /**
     * Produces a {@linkplain HelpBean} object with the contents of the help
     * displayed in the case of the /stock_data endpoint.
     *
     * @return A HelpBean describing the functionality of the /stock_data
     * endpoint
     */
    public static HelpBean createHelpContentsForStockDataEndpoint() {
        HelpBean helpBean = new HelpBean();
        helpBean.setEndpoint("/" + Resources.ENDPOINT_STOCK_DATA);
        helpBean.setDescription("The method searches for time-series of a particular stock record");
        helpBean.setResponseContentTypes(Arrays.asList("application/json", "application/xml"));

        helpBean.addParameter(new ParameterBean(Resources.UUID, "string", "the UUID of the stock", true, Arrays.asList(), "04a54e36-0f12-30db-a102-db24e3566f4b"));
        // The example value "catches,landings" shows the comma-separated form that
        // normalizeTimeSeries splits.
        helpBean.addParameter(new ParameterBean(Resources.TYPE, "string", "comma-separated list of the types of the time-series to search for", false,
                Arrays.asList(Resources.CATCHES, Resources.LANDINGS, Resources.BIOMASS, Resources.ABUNDANCE_LEVEL, Resources.ABUNDANCE_LEVEL_STANDARD,
                        Resources.FISHING_PRESSURE, Resources.FISHING_PRESSURE_STANDARD), Resources.CATCHES + "," + Resources.LANDINGS));

        return helpBean;
    }

    /**
     * Generates an HTML File that contains the sources of the stocks provided
     * as input parameters. It uses the parameters input param to provide a
     * selector in order to select the preffered output format.
     *
     * @param stockBeans A collection of the beans to process
     *
     * @param parameters The original parameters supplied. Used to generate the
     * suffix for the JSON, XML, CSV and N3 links
     *
     * @return A string with the source of an HTML file describing the results
     */
    public static String generateHtmlContents(Collection<StockBean> stockBeans, Collection<Pair<String, String>> parameters) {
        // Preperare the builder of the HTML contents
        StringBuilder htmlBuilder = new StringBuilder();
        // Add the header of the HTML
        htmlBuilder.append("<html>").
                append("<title>").
                append(" Results ").
                append("</title>").
                append("<body>").
                append("<h2>").
                append(" Stock Results ").
                append("</h2>").
                append("<hr>").
                append("<h4>Parameters</h4>");
        // Add the query paramenter
        if (parameters.isEmpty()) {
            // Reached when the request had no query parameters; the format links below then carry
            // only response_type.
            htmlBuilder.append("No parameters were given");
        } else {
            htmlBuilder.append("<table border=\"2\">");
            for (Pair<String, String> parameterPair : parameters) {
                // Parameter names and values come from the request and are echoed into the page,
                // so both are HTML-escaped.
                htmlBuilder.append("<tr>")
                        .append("<td>").append(StringEscapeUtils.escapeHtml4(parameterPair.getLeft())).append("</td>")
                        .append("<td>").append(StringEscapeUtils.escapeHtml4(parameterPair.getRight())).append("</td>")
                        .append("</tr>");
            }
            htmlBuilder.append("</table>");
        }

        // The format links are relative, each rebuilt from the same parameters with only
        // response_type replaced.
        htmlBuilder.append("<hr>").
                // Create the selector to select the output of the data in different formats
                append("<div align=\"right\">").
                append("<i>show results in: </i>").
                // Add the link to the JSON representation
                append("<a href=\"").
                append(generateSuffix(Resources.ENDPOINT_STOCKS, parameters, ResponseFormatType.JSON)).
                append("\" target=\"_blank\">").
                append(" " + ResponseFormatType.JSON).
                append("</a>").
                append(" &nbsp;").
                // Add the link to the XML representation
                append("<a href=\"").
                append(generateSuffix(Resources.ENDPOINT_STOCKS, parameters, ResponseFormatType.XML)).
                append("\" target=\"_blank\">").
                append(" " + ResponseFormatType.XML).
                append("</a>").
                append(" &nbsp;").
                // Add the link to the CSV representation
                append("<a href=\"").
                append(generateSuffix(Resources.ENDPOINT_STOCKS, parameters, ResponseFormatType.CSV)).
                append("\" target=\"_blank\">").
                append(" " + ResponseFormatType.CSV).
                append("</a>").
                append(" &nbsp;").
                // Add the link to the N3 representation
                append("<a href=\"").
                append(generateSuffix(Resources.ENDPOINT_STOCKS, parameters, ResponseFormatType.N3)).
                append("\" target=\"_blank\">").
                append(" " + ResponseFormatType.N3).
                append("</a>").
                append(" &nbsp;").
                // Close the selector div                        
                append("</div>");
        // Add the number of results
        htmlBuilder.
                append("<h3>").
                append("Number of results: ").
                append(stockBeans.size()).
                append("</h3>");
        // Add the table to describe the stock records
        htmlBuilder.
                append("<br>").
                append("<table border=\"1\">").
                append("<tr>").
                append("<th>").append("UUID").append("</th>").
                append("<th>").append("Name").append("</th>").
                append("<th>").append("Semantic ID").append("</th>").
                append("<th>").append("Type").append("</th>").
                append("<th>").append("Status").append("</th>").
                append("<th>").append("Database Sources").append("</th>").
                append("<th>").append("Reporting Years").append("</th>").
                // Add the header for the URL
                append("<th>").append("URL").append("</th>").
                append("</tr>");
        // Add each stock's contents
        stockBeans.stream().forEach((stockBean) -> {
            // Each row comes from StockBean.toHtml, given the relative "stock_data?uuid=" prefix.
            // Its cells must line up with the eight headers above.
            htmlBuilder.append(stockBean.toHtml(false, Resources.ENDPOINT_STOCK_DATA + "?uuid="));
        });
        // Close the stock results table
        htmlBuilder.
                append("</table>");
        // Add footer of the HTML
        htmlBuilder.
                append(Utils.generateHtmlFooter()).
                append("</body>").
                append("</html>");

        return htmlBuilder.toString();
    }

    /**
     * Generates an HTML File that contains the sources of the stock_data
     * provided as input parameters. It uses the parameters input param to
     * provide a selector in order to select the preffered output format.
     *
     * @param stockData A collection of the beans to process
     *
     * @param parameters The original parameters supplied. Used to generate the
     * suffix for the JSON, XML, CSV and N3 links
     *
     * @param stockUUID The UUID of the stock pertaining to these timeseries
     *
     * @return A string with the source of an HTML file describing the results
     */
    public static String generateHtmlContents(Collection<StockData> stockData, String stockUUID, Collection<Pair<String, String>> parameters
    ) {
        // Preperare the builder of the HTML contents
        StringBuilder htmlBuilder = new StringBuilder();
        // Add the header of the HTML
        htmlBuilder.
                append("<html>").
                append("<title>").
                append(" Results ").
                append("</title>").
                append("<body>").
                append("<h2>").
                append(" Stock Timeseries ").
                append("</h2>").
                append("<hr>").
                append("<h4>Parameters</h4>");
        // Add the query paramenter
        if (parameters.isEmpty()) {
            // Same empty-parameter case as in the stocks page.
            htmlBuilder.append("No parameters were given");
        } else {
            htmlBuilder.append("<table border=\"2\">");
            for (Pair<String, String> parameterPair : parameters) {
                // A "type" parameter, in any case, is shown as "types" with its normalized labels;
                // for example, "catches,landings" is shown as the set [Catches, Landings] in no
                // fixed order. Other parameters are shown as received.
                htmlBuilder.append("<tr>")
                        .append("<td>").append(StringEscapeUtils.escapeHtml4(parameterPair.getLeft().equalsIgnoreCase(Resources.TYPE) ? Resources.TYPES : parameterPair.getLeft())).append("</td>")
                        .append("<td>").append(StringEscapeUtils.escapeHtml4(parameterPair.getLeft().equalsIgnoreCase(Resources.TYPE) ? Utils.normalizeTimeSeries(parameterPair.getRight()).toString() : parameterPair.getRight())).append("</td>")
                        .append("</tr>");
            }
            htmlBuilder.append("</table>");
        }

        // The links receive the raw parameters, so the original "type" value is kept rather than
        // the normalized labels shown above.
        htmlBuilder.append("<hr>").
                // Create the selector to select the output of the data in different formats
                append("<div align=\"right\">").
                append("<i>show results in: </i>").
                // Add the link to the JSON representation
                append("<a href=\"").
                append(generateSuffix(Resources.ENDPOINT_STOCK_DATA, parameters, ResponseFormatType.JSON)).
                append("\" target=\"_blank\">").
                append(" " + ResponseFormatType.JSON).
                append("</a>").
                append(" &nbsp;").
                // Add the XML link
                append("<a href=\"").
                append(generateSuffix(Resources.ENDPOINT_STOCK_DATA, parameters, ResponseFormatType.XML)).
                append("\" target=\"_blank\">").
                append(" " + ResponseFormatType.XML).
                append("</a>").
                append(" &nbsp;").
                // Add the CSV link
                append("<a href=\"").
                append(generateSuffix(Resources.ENDPOINT_STOCK_DATA, parameters, ResponseFormatType.CSV)).
                append("\" target=\"_blank\">").
                append(" " + ResponseFormatType.CSV).
                append("</a>").
                append(" &nbsp;").
                // Add the N3 link
                append("<a href=\"").
                append(generateSuffix(Resources.ENDPOINT_STOCK_DATA, parameters, ResponseFormatType.N3)).
                append("\" target=\"_blank\">").
                append(" " + ResponseFormatType.N3).
                append("</a>").
                append(" &nbsp;").
                // Close the selector div                        
                append("</div>");
        // Add the number of results
        htmlBuilder.
                append("<h3>").
                append(" Number of results: ").
                append(stockData.size()).
                append("</h3>").
                // Produce the HTML table describing the stock records
                append("<br>").
                append("<table border=\"1\">").
                append("<tr>").
                append("<th>").append("Type").append("</th>").
                append("<th>").append("Value").append("</th>").
                append("<th>").append("Unit").append("</th>").
                append("<th>").append("Reference Year").append("</th>").
                append("<th>").append("Reporting Year").append("</th>").
                append("<th>").append("Data Owner").append("</th>").
                append("<th>").append("Database Source").append("</th>").
                append("</tr>");
        // Each entry's row must line up with the seven headers above.
        stockData.stream().forEach((stockDataEntry) -> {
            htmlBuilder.append(stockDataEntry.toHtml(false));
        });
        // Close the stock results table
        htmlBuilder.append("</table>");
        // Add footer of the HTML
        htmlBuilder.append(Utils.generateHtmlFooter()).
                append("</body>").
                append("</html>");

        return htmlBuilder.toString();
    }

    /**
     * Auxiliary method to generate the footer of an HTML file
     *
     * @return
     */
    private static String generateHtmlFooter() {
        StringBuilder htmlFooterBuilder = new StringBuilder();

        // A new formatter on each call, since SimpleDateFormat is not thread-safe and must not be
        // shared between requests. The output is the month name in the default locale, then a
        // two-digit day, the year, 24-hour time and the zone.
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("MMMM dd yyyy, HH:mm:ss zzz");
        // Fixes the zone to GMT, so the timestamp does not depend on the server's zone setting.
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("GMT"));

        htmlFooterBuilder.
                append("<hr>").
                append("<footer>").
                append("<i>automatically generated on: ").
                append(dateFormatGmt.format(new Date())).
                append("</i>").
                append("</footer>");

        return htmlFooterBuilder.toString();
    }

    /**
     * Produces a CSV representation of the
     * <code>stockBeans</code> collection
     *
     * @param stockBeans
     *
     * @return
     */
    public static String generateCsvContents(Collection<StockBean> stockBeans) {
        // Create a StringBuilder to hold the results
        StringBuilder csvBuilder = new StringBuilder();
        // Produce the header of the CSV file
        csvBuilder.append("UUID,Name,Semantic ID,"
                + "Type,Status,Database Sources,Reporting Years,URL").
                append("\n");

        // Every row, the last included, ends with "\n". The fields from toCSV must match the eight
        // header columns.
        stockBeans.forEach((stockBean) -> {
            csvBuilder.append(stockBean.toCSV(false)).append("\n");
        });

        return csvBuilder.toString();
    }

    /**
     * Produces a <strong>comma separated (CSV)</strong> String representation
     * of a the timeseries data supplied in the form of the
     * <code>stockDataCollection</code> input parameter
     *
     * @param stockDataCollection
     *
     * @return
     */
    public static String generateCsvTimeseries(Collection<StockData> stockDataCollection) {
        // Create a StringBuilder to hold the results
        StringBuilder csvBuilder = new StringBuilder();
        // Produce the header of the CSV file
        csvBuilder.append("Type,Value,Unit,Reference Year,Reporting Year,Data Owner,Database Source").append("\n");
        // Every row ends with "\n"; the fields must match the seven header columns.
        stockDataCollection.stream().forEach((stockData) -> {
            csvBuilder.append(stockData.toCSV(false)).append("\n");
        });

        return csvBuilder.toString();
    }

    /**
     * Turns the stock contents in to a N3 suitable representation
     *
     * @param stockBeans A collection of the stock beans to process
     *
     * @return
     */
    public static String generateN3Contens(Collection<StockBean> stockBeans) {
        StringBuilder n3Builder = new StringBuilder();

        stockBeans.stream().forEach((stockBean) -> {
            // A fresh random URN per stock, so the same data produces different N3 text on every
            // call.
            n3Builder.append(stockBean.toNtriples(generateRandomUrn()));
        });

        return n3Builder.toString();
    }

    /**
     * Transforms the timeseries data of a particular stockUUID in to a N3
     * suitable representation
     *
     * @param stockDataCollection A collection of the timeseries data to process
     * i.e., the contents of this collection will be transfromed in to a N3
     * serialization
     *
     * @return A N3 representation of the data found in the
     * stockDataCollection
     */
    public static String generateN3Timeseries(Collection<StockData> stockDataCollection) {
        // Each entry is serialized under its own random URN, so repeated calls give different
        // output.
        StringBuilder n3Builder = new StringBuilder();
        int[] index = {1};
        stockDataCollection.stream().forEach((stockData) -> {
            n3Builder.append(stockData.toNtriples(generateRandomUrn(), index[0]++));
        });

        return n3Builder.toString();
    }

    /**
     * Identifies the proper {@linkplain ResponseFormatType} for an incoming
     * {@linkplain GetRequest}, either from the "responseParameter" value
     * (refers to the '<b>response_type</b>' parameter) or from the
     * "acceptHeader" (refers to the '<b>Accept Header</b>' of the request)
     *
     * @param responseParameter The response content type as given by the
     * appropriate parameter, if there is any, NULL otherwise. The use of this
     * parameter has <strong>priority</strong> over the "acceptHeader" param
     *
     * @param acceptHeader The "Accept" header of the request
     *
     * @return The response type that describes best the incoming request
     */
    public static ResponseFormatType getResponseFormatType(String responseParameter, String acceptHeader) {
        log.debug("Identifying response type using responseParameter: " + responseParameter + " and acceptHeader" + acceptHeader);
        // JSON is the fallback when neither the parameter nor the Accept header identifies a
        // format.
        ResponseFormatType retType = ResponseFormatType.JSON;
        // If a response_type parameter is present, try to identify the result type
        if (responseParameter != null) {
            try {
                // The parameter is trimmed and upper-cased, so " csv " selects CSV. A value naming
                // no constant falls through to the Accept header rather than producing an error.
                retType = ResponseFormatType.valueOf(responseParameter.trim().toUpperCase());
                log.debug("Return type: " + retType);
                return retType;
            } catch (IllegalArgumentException ex) {
                // Cannot identify the proper return type, return the default one
                log.debug("Cannot identify the proper response type with text value " + responseParameter);
            }
        }
        // The proper response type cannot be identified, check the Accept Header Value
        if (acceptHeader != null) {
            // Identify the proper response type accroding to the accept header supplied
            if ((acceptHeader.equalsIgnoreCase("application/json"))) {
                // JSON and XML need the whole header to equal the MIME type, so a list such as
                // "application/json, text/plain" matches neither.
                return ResponseFormatType.JSON;
            } else if ((acceptHeader.equalsIgnoreCase("application/xml"))) {
                return ResponseFormatType.XML;
            } else if ((acceptHeader.toLowerCase().contains("text/html".toLowerCase()))) {
                return ResponseFormatType.HTML;
            } else if ((acceptHeader.contains(Resources.CSV_MIME_TYPE))) {
                return ResponseFormatType.CSV;
            } else {
                log.debug("Cannot identify the proper response type for the accept header"
                        + " with mime type " + acceptHeader);
            }
        }
        // Return the DEFAULT response type, set at the begining of this method
        log.debug("Return the DEFAULT response format type " + retType);
        // Still the JSON default here, since every recognized case returned earlier.
        return retType;
    }
    
    /**
     * Generates a random URN of the form urn:uuid:...
     *
     * @return A new random URN
     */
    public static String generateRandomUrn(){
        // The result is "urn:uuid:" followed by the 36-character form of a random UUID, different
        // on each call.
        return "urn:uuid:"+UUID.randomUUID().toString();
    }

    /**
     * Utility method for the generation of the link suffixes used for the
     * JSON, XML, CSV and N3 responses. It simply replaces the value of the
     * 'response_type' parameter with the supplied responseFormatType input
     * param
     *
     * @param endpoint The endpoint
     * @param parameters The supplied parameters
     * @param responseFormat The selected responseType of the results
     * @return The response suffix
     */
    private static String generateSuffix(String endpoint, Collection<Pair<String, String>> parameters, ResponseFormatType responseFormat) {
        StringBuilder suffixBuilder = new StringBuilder();
        // The suffix is relative, for example "stocks?from_year=2018&response_type=" followed by
        // the format's string.
        suffixBuilder.append(endpoint).append("?");
        for (Pair<String, String> parameterPair : parameters) {
            // Any existing response_type, in any case, is dropped so each link carries exactly
            // one. Names and values are escaped for the href attribute they are written into.
            if (!parameterPair.getLeft().equalsIgnoreCase(Resources.RESPONSE_TYPE)) {
                suffixBuilder.append(StringEscapeUtils.escapeHtml4(parameterPair.getLeft())).append("=").append(StringEscapeUtils.escapeHtml4(parameterPair.getRight())).append("&");
            }
        }

        // Always appended last, so with no parameters the link is "endpoint?response_type=..." and
        // it never ends with "&".
        suffixBuilder.append(Resources.RESPONSE_TYPE).append("=").append(responseFormat.toString());
        return suffixBuilder.toString();
    }
}
