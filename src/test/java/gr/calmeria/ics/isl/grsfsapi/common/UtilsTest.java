/*
 * Checks, with no server, the rules behind the helper methods of Utils: choosing the response
 * format from the response_type value and then the Accept header, validating parameter names,
 * sources and time-series types, turning type codes into labels, and building the HTML page that
 * lists the given parameters. Each test calls static methods directly, so the tests share no state
 * and need no order.
 */
package gr.calmeria.ics.isl.grsfsapi.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gr.calmeria.ics.isl.grsfsapi.model.ResponseFormatType;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

/**
 * The rules that the jobs rest on
 */
class UtilsTest {

    @Test
    void responseFormatComesFromParameterThenAcceptHeader() {
        // A known format in the parameter wins over the Accept header, even padded with spaces or
        // in another case.
        assertEquals(ResponseFormatType.CSV, Utils.getResponseFormatType(" csv ", "application/xml"));
        assertEquals(ResponseFormatType.NTRIPLES, Utils.getResponseFormatType("NTriples", null));
        // An unknown format such as "pdf" falls back to the Accept header, and with no header to
        // JSON.
        assertEquals(ResponseFormatType.XML, Utils.getResponseFormatType("pdf", "application/xml"));
        assertEquals(ResponseFormatType.HTML, Utils.getResponseFormatType(null, "text/html,application/xhtml+xml"));
        assertEquals(ResponseFormatType.CSV, Utils.getResponseFormatType(null, "text/csv;q=0.9"));
        // A list that starts with application/xml is expected to give JSON, unlike a lone
        // application/xml.
        assertEquals(ResponseFormatType.JSON, Utils.getResponseFormatType(null, "application/xml, text/plain"));
        assertEquals(ResponseFormatType.JSON, Utils.getResponseFormatType("pdf", null));
    }

    @Test
    void queryParametersSourcesAndTypesAreValidated() {
        // Names are compared ignoring case, and null means every name is allowed.
        assertNull(Utils.validateQueryParameters(List.of("uuid", "type"), Set.of("UUID", "Type")));
        assertTrue(Utils.validateQueryParameters(List.of("uuid"), List.of("uuid", "typo")).getErrorMessage().contains("\"typo\""));
        assertNull(Utils.validateDatabaseSource("fishSOURCE"));
        assertNotNull(Utils.validateDatabaseSource("FAO"));
        // A trailing comma is accepted, but " landings" with its space is unknown and is reported
        // in brackets, and an empty entry between commas is an error.
        assertNull(Utils.validateTimeseriesTypes("catches,BIOMASS,"));
        assertTrue(Utils.validateTimeseriesTypes("catches, landings").getErrorMessage().contains("[ landings]"));
        assertNotNull(Utils.validateTimeseriesTypes("catches,,landings"));
    }

    @Test
    void timeSeriesTypesAreNormalizedToTheirLabels() {
        // Case variants and duplicates collapse to one label, short codes become full labels, and
        // unknown codes are dropped.
        assertEquals(Set.of("Landings", "Abundance Level - Standard", "Fishing Pressure"), Utils.normalizeTimeSeries("LANDINGS,abundlevelstd,fishingpres,landings,bogus"));
        assertTrue(Utils.normalizeTimeSeries(null).isEmpty());
    }

    @Test
    void htmlFormatLinksReplaceResponseTypeAndEscapeValues() {
        // Values are HTML-escaped in both the table and the links, and the given response type,
        // matched in any case, is left out of the format links.
        String page = Utils.generateHtmlContents(List.of(), List.of(Pair.of("from_source", "<b>"), Pair.of("RESPONSE_TYPE", "html")));
        assertTrue(page.contains("<td>&lt;b&gt;</td>"));
        assertTrue(page.contains("href=\"stocks?from_source=&lt;b&gt;&response_type=N3\""));
        assertFalse(page.contains("=html"));
        assertTrue(Utils.generateHtmlContents(List.of(), List.of()).contains("No parameters were given<hr>"));
    }
}
