// Stand-in for the knowledge-base library gr.calmeria.ics.isl.grsfservicescore, which cannot be had here.
package gr.calmeria.ics.isl.grsfservicescore.model.beans;

import gr.calmeria.ics.isl.grsfservicescore.model.ControlledVocabularies.Source;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Resource;

import lombok.Data;

/**
 * One stock record of the knowledge base, with the sources that list it and the reporting years
 * of its time series
 */
@Data
public class StockBean {
    private static final String[] HEADERS = {"UUID", "Name", "Semantic ID", "Type", "Status", "Database Sources", "Reporting Years", "URL"};

    private String uuid;
    private String name;
    private String semanticId;
    private String type;
    private String status;
    private Collection<Source> databaseSources = new TreeSet<>();
    private Collection<String> reportingYears = new TreeSet<>();
    private String url;

    private List<String> fields() {
        return Arrays.asList(uuid, name, semanticId, type, status, Rows.join(databaseSources), Rows.join(reportingYears), url);
    }

    /**
     * @param header Whether the header row comes first
     * @param stockDataLinkPrefix The link to the stock's time series, less its uuid
     * @return The stock as an HTML table row
     */
    public String toHtml(boolean header, String stockDataLinkPrefix) {
        List<String> cells = fields().stream().map(StringEscapeUtils::escapeHtml4).collect(Collectors.toList());
        cells.set(0, "<a href=\"" + StringEscapeUtils.escapeHtml4(stockDataLinkPrefix + uuid) + "\">" + cells.get(0) + "</a>");
        return Rows.html(header, HEADERS, cells);
    }

    /**
     * @param header Whether the header line comes first
     * @return The stock as a CSV line
     */
    public String toCSV(boolean header) {
        return Rows.csv(header, HEADERS, fields());
    }

    /**
     * @param urn The subject of the statements
     * @return The stock as N-Triples
     */
    public String toNtriples(String urn) {
        Resource stock = ModelFactory.createDefaultModel().createResource(urn);
        Rows.add(stock, "uuid", List.of(uuid));
        Rows.add(stock, "name", List.of(name));
        Rows.add(stock, "semanticId", List.of(semanticId));
        Rows.add(stock, "type", List.of(type));
        Rows.add(stock, "status", List.of(status));
        Rows.add(stock, "databaseSource", databaseSources);
        Rows.add(stock, "reportingYear", reportingYears);
        Rows.add(stock, "url", List.of(url));
        return Rows.ntriples(stock.getModel());
    }
}
