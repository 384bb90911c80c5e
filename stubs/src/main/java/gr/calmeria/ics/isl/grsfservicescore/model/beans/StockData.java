// Stand-in for the knowledge-base library gr.calmeria.ics.isl.grsfservicescore, which cannot be had here.
package gr.calmeria.ics.isl.grsfservicescore.model.beans;

import gr.calmeria.ics.isl.grsfservicescore.model.ControlledVocabularies.Source;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Resource;

import lombok.Data;

/**
 * One value of a stock's time series
 */
@Data
public class StockData {
    private static final String[] HEADERS = {"Type", "Value", "Unit", "Reference Year", "Reporting Year", "Data Owner", "Database Source"};

    private String type;
    private String value;
    private String unit;
    private String referenceYear;
    private String reportingYear;
    private String dataOwner;
    private Source databaseSource;

    private List<String> fields() {
        return Arrays.asList(type, value, unit, referenceYear, reportingYear, dataOwner, String.valueOf(databaseSource));
    }

    /**
     * @param header Whether the header row comes first
     * @return The value as an HTML table row
     */
    public String toHtml(boolean header) {
        return Rows.html(header, HEADERS, fields().stream().map(StringEscapeUtils::escapeHtml4).collect(Collectors.toList()));
    }

    /**
     * @param header Whether the header line comes first
     * @return The value as a CSV line
     */
    public String toCSV(boolean header) {
        return Rows.csv(header, HEADERS, fields());
    }

    /**
     * @param urn The subject of the statements
     * @param index The position of the value in its time series
     * @return The value as N-Triples
     */
    public String toNtriples(String urn, int index) {
        Resource timeseries = ModelFactory.createDefaultModel().createResource(urn);
        Rows.add(timeseries, "index", List.of(index));
        Rows.add(timeseries, "type", List.of(type));
        Rows.add(timeseries, "value", List.of(value));
        Rows.add(timeseries, "unit", List.of(unit));
        Rows.add(timeseries, "referenceYear", List.of(referenceYear));
        Rows.add(timeseries, "reportingYear", List.of(reportingYear));
        Rows.add(timeseries, "dataOwner", List.of(dataOwner));
        Rows.add(timeseries, "databaseSource", List.of(databaseSource));
        return Rows.ntriples(timeseries.getModel());
    }
}
