/*
 * Starts the Jersey resources of the request package in an in-process test server and checks, over
 * HTTP, the stock search filters, time series, output formats, help and error answers against four
 * known sample stock uuids. The helpers build on each other: get sends a request, json also checks
 * the status and parses the body, and values gathers one field from every element of a JSON array.
 * Each test gets a fresh server. The last test points the service at a port where nothing listens
 * through a system property, which it must clear afterwards.
 */
package gr.calmeria.ics.isl.grsfsapi.request;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.Set;
import java.util.TreeSet;

import javax.ws.rs.core.Application;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.test.JerseyTest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The jobs of the service, through its resources as web.xml serves them, on the sample knowledge
 * base that virtuoso/start.sh loads.
 */
class ServiceTest extends JerseyTest {
    /**
     * Results are compared as sets of these uuids, so the order in which the service returns
     * stocks does not matter.
     */
    private static final String COD = "6f1c2a9e-3b4d-4e5f-8a71-0c2d3e4f5a61";
    private static final String SKIPJACK = "2b7d4c1a-9e8f-4a6b-b5c3-1d2e3f4a5b62";
    private static final String HAKE = "9a8b7c6d-5e4f-4a3b-9c2d-3e4f5a6b7c63";
    private static final String SARDINE = "4c5d6e7f-8a9b-4c0d-a1e2-4f5a6b7c8d64";

    @Override
    protected Application configure() {
        // Registers every resource class in the request package, so tests reach the endpoints by
        // path as a client would.
        return new ResourceConfig().packages("gr.calmeria.ics.isl.grsfsapi.request");
    }

    /**
     * JUnit 5 does not run the JUnit 4 hooks of JerseyTest, so these methods call setUp and
     * tearDown to start and stop a server for each test.
     */
    @BeforeEach
    void start() throws Exception {
        super.setUp();
    }

    @AfterEach
    void stop() throws Exception {
        super.tearDown();
    }

    private Response get(String pathAndQuery, String accept) {
        var request = client().target(getBaseUri() + pathAndQuery).request();
        // With a null accept no Accept header is sent, which leaves the format to the
        // response_type parameter or the service's default.
        return accept == null ? request.get() : request.header("Accept", accept).get();
    }

    /**
     * Sends no Accept header, so the body is JSON unless response_type asks otherwise; a wrong
     * status fails the test before parsing.
     */
    private JsonNode json(String pathAndQuery, int status) throws Exception {
        Response response = get(pathAndQuery, null);
        assertEquals(status, response.getStatus());
        return new ObjectMapper().readTree(response.readEntity(String.class));
    }

    /**
     * Expects a JSON array; a sorted set drops duplicates and order, so it equals Set.of with the
     * same members.
     */
    private Set<String> values(String pathAndQuery, String field) throws Exception {
        Set<String> values = new TreeSet<>();
        json(pathAndQuery, 200).forEach(entry -> values.add(entry.get(field).asText()));
        return values;
    }

    @Test
    void stockSearchWithItsFilters() throws Exception {
        assertEquals(Set.of(COD, SKIPJACK, HAKE, SARDINE), values("stocks", "uuid"));
        // from_year matches the year exactly, before_year and after_year are strict bounds, and
        // from_source ignores case.
        assertEquals(Set.of(COD), values("stocks?from_year=2018", "uuid"));
        assertEquals(Set.of(SARDINE), values("stocks?before_year=2010", "uuid"));
        assertEquals(Set.of(COD, HAKE), values("stocks?after_year=2017", "uuid"));
        assertEquals(Set.of(COD, HAKE), values("stocks?from_source=fishsource", "uuid"));
        assertEquals(Set.of(COD, SKIPJACK), values("stocks?from_source=FIRMS", "uuid"));
        // The 2018 filter leaves only the cod, so element 0 is that stock; it still lists 2016 and
        // 2017, as the year filter picks stocks and not the years shown.
        JsonNode cod = json("stocks?from_year=2018", 200).get(0);
        assertEquals("[\"FIRMS\",\"FishSource\"]", cod.get("databaseSources").toString());
        assertEquals("[\"2016\",\"2017\",\"2018\"]", cod.get("reportingYears").toString());
    }

    @Test
    void stockTimeSeriesWithTypeFilter() throws Exception {
        assertEquals(Set.of("Catches", "Landings", "Biomass", "Fishing Pressure"), values("stock_data?uuid=" + COD, "type"));
        assertEquals(Set.of("Catches", "Landings"), values("stock_data?uuid=" + COD + "&type=catches,LANDINGS", "type"));
        // An unknown uuid is not an error: it gives status 200 and an empty array.
        assertEquals(Set.of(), values("stock_data?uuid=unknown", "type"));
    }

    @Test
    void outputFormats() {
        // The response_type parameter wins over an Accept header that asks for CSV.
        Response xml = get("stocks?response_type=XML", "text/csv");
        assertEquals("application/xml", xml.getMediaType().toString());
        assertTrue(xml.readEntity(String.class).contains("<data><stockData>"));

        // The HTML page lists the given parameters, links the same query in other formats, and
        // links each uuid to its time series.
        Response html = get("stocks?from_source=ram", "text/html");
        assertEquals("text/html", html.getMediaType().toString());
        String page = html.readEntity(String.class);
        assertTrue(page.contains("<td>from_source</td><td>ram</td>"));
        assertTrue(page.contains("<a href=\"stocks?from_source=ram&response_type=CSV\""));
        assertTrue(page.contains("<a href=\"stock_data?uuid=" + SARDINE + "\">"));

        // CSV and N3 come as attachments with a file name, and values holding commas are quoted.
        Response csv = get("stocks", "text/csv");
        assertEquals("attachment; filename=\"stockResults.csv\"", csv.getHeaderString("Content-Disposition"));
        assertTrue(csv.readEntity(String.class).contains("\"Atlantic cod - North Sea, Skagerrak\""));

        Response n3 = get("stocks?response_type=ntriples", null);
        assertEquals("text/n3", n3.getMediaType().toString());
        assertEquals("attachment; filename=\"stockResults.n3\"", n3.getHeaderString("Content-Disposition"));

        Response dataCsv = get("stock_data?uuid=" + SARDINE + "&response_type=csv", null);
        assertEquals("attachment; filename=\"" + SARDINE + "-timeseries.csv\"", dataCsv.getHeaderString("Content-Disposition"));
        // Four lines: the header line and the sardine's three values.
        assertEquals(4, dataCsv.readEntity(String.class).split("\n").length);

        Response dataN3 = get("stock_data?uuid=" + SARDINE + "&response_type=n3", null);
        assertEquals("attachment; filename=\"" + SARDINE + "-timeseries.n3\"", dataN3.getHeaderString("Content-Disposition"));
        String triples = dataN3.readEntity(String.class);
        // With three values, indexes "1" and "3" show that the index is counted from 1.
        assertTrue(triples.contains("<urn:stockkb:index> \"1\"") && triples.contains("<urn:stockkb:index> \"3\""));

        assertTrue(get("stock_data?uuid=" + SARDINE + "&response_type=html", null).readEntity(String.class)
                .contains("<a href=\"stock_data?uuid=" + SARDINE + "&response_type=XML\""));
        // With neither response_type nor an Accept header the time series comes as JSON.
        assertEquals("application/json", get("stock_data?uuid=" + SARDINE, null).getMediaType().toString());
    }

    @Test
    void helpAsJsonAndXml() throws Exception {
        JsonNode help = json("stocks?help", 200);
        assertEquals("/stocks", help.get("endpoint").asText());
        // Help parameters keep their declared order; the fourth lists the accepted sources in
        // lowercase.
        assertEquals("from_year", help.get("parameters").get(0).get("name").asText());
        assertEquals("[\"firms\",\"ram\",\"fishsource\"]", help.get("parameters").get(3).get("accepted_values").toString());
        // An unknown parameter next to help does not turn the request into an error.
        assertTrue(json("stock_data?help&foo=1", 200).get("parameters").get(0).get("mandatory").asBoolean());

        String xml = get("stock_data?help&response_type=xml", null).readEntity(String.class);
        // In XML the help beans are wrapped in help and helpBeans elements.
        assertTrue(xml.contains("<help><helpBeans><endpoint>/stock_data</endpoint>"));
        assertTrue(xml.contains("<response_content_types>application/json</response_content_types>"));
    }

    @Test
    void badParametersAnswer404() throws Exception {
        // Each error answers 404 with a JSON error_message naming the fault: unknown names in
        // quotes, bad sources and types in brackets, and a missing uuid as UUID.
        assertTrue(json("stocks?foo=1", 404).get("error_message").asText().contains("\"foo\""));
        assertTrue(json("stock_data?uuid=" + COD + "&bar=1", 404).get("error_message").asText().contains("\"bar\""));
        assertTrue(json("stocks?from_source=abc", 404).get("error_message").asText().contains("[abc]"));
        assertTrue(json("stock_data", 404).get("error_message").asText().contains("UUID"));
        assertTrue(json("stock_data?uuid=" + COD + "&type=catches,bogus", 404).get("error_message").asText().contains("[bogus]"));
    }

    @Test
    void knowledgeBaseDownAnswers500WithEmptyResult() throws Exception {
        // Port 0 asks the system for a free port; closing the socket leaves nothing listening
        // there, so every query to the knowledge base fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("virtuoso.port", String.valueOf(socket.getLocalPort()));
        }
        try {
            // The failure answers 500 with an empty array, and the CSV holds only its header line.
            assertEquals(0, json("stocks", 500).size());
            Response csv = get("stock_data?uuid=" + COD + "&response_type=csv", null);
            assertEquals(500, csv.getStatus());
            assertEquals("Type,Value,Unit,Reference Year,Reporting Year,Data Owner,Database Source\n", csv.readEntity(String.class));
        } finally {
            // Cleared in finally, so later tests reach the sample knowledge base again even if an
            // assertion fails.
            System.clearProperty("virtuoso.port");
        }
    }
}
