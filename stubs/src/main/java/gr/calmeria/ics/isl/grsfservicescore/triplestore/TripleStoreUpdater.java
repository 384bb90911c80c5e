// Stand-in for the knowledge-base library gr.calmeria.ics.isl.grsfservicescore, which cannot be had here.
package gr.calmeria.ics.isl.grsfservicescore.triplestore;

import gr.calmeria.ics.isl.grsfservicescore.exception.VirtuosoConnectorException;
import gr.calmeria.ics.isl.grsfservicescore.model.ControlledVocabularies;
import gr.calmeria.ics.isl.grsfservicescore.model.beans.StockBean;
import gr.calmeria.ics.isl.grsfservicescore.model.beans.StockData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.jena.query.ParameterizedSparqlString;
import org.apache.jena.query.QuerySolution;
import org.apache.jena.vocabulary.XSD;

/**
 * Reads the stock records and their time series from the named graphs of the knowledge base
 */
public class TripleStoreUpdater {

    private final VirtuosoTripleStoreConnector connector;

    public TripleStoreUpdater(VirtuosoTripleStoreConnector connector) {
        this.connector = connector;
    }

    /**
     * Finds the stocks that have time series. An empty year is no filter.
     * @param fromYear A time series of the stock is reported in this year
     * @param beforeYear A time series of the stock is reported before this year
     * @param afterYear A time series of the stock is reported after this year
     * @param graphs The named graphs to search
     * @return The stocks by their uuid
     * @throws VirtuosoConnectorException When Virtuoso cannot be reached or refuses the query
     */
    public Map<String, StockBean> retrieveStockBasicInformation(String fromYear, String beforeYear, String afterYear, List<String> graphs) throws VirtuosoConnectorException {
        ParameterizedSparqlString query = newQuery();
        query.append("SELECT DISTINCT ?uuid ?name ?semanticId ?type ?status ?url ?source ?year WHERE {"
                + " { SELECT DISTINCT ?uuid WHERE {"
                + " GRAPH ?yearGraph { ?yearStock kb:uuid ?uuid ; kb:timeseries ?yearSeries . ?yearSeries kb:reportingYear ?reported }");
        appendIn(query, "?yearGraph", graphs, true);
        appendYearFilter(query, "=", "fromYear", fromYear);
        appendYearFilter(query, "<", "beforeYear", beforeYear);
        appendYearFilter(query, ">", "afterYear", afterYear);
        query.append(" } } GRAPH ?graph { ?stock kb:uuid ?uuid ; kb:name ?name ; kb:semanticId ?semanticId ; kb:type ?type ;"
                + " kb:status ?status ; kb:url ?url ; kb:databaseSource ?source ; kb:timeseries ?series . ?series kb:reportingYear ?year }");
        appendIn(query, "?graph", graphs, true);
        query.append(" }");

        Map<String, StockBean> stocks = new TreeMap<>();
        for (QuerySolution row : connector.select(query)) {
            StockBean stock = stocks.computeIfAbsent(text(row, "uuid"), uuid -> {
                StockBean newStock = new StockBean();
                newStock.setUuid(uuid);
                newStock.setName(text(row, "name"));
                newStock.setSemanticId(text(row, "semanticId"));
                newStock.setType(text(row, "type"));
                newStock.setStatus(text(row, "status"));
                newStock.setUrl(text(row, "url"));
                return newStock;
            });
            stock.getDatabaseSources().add(ControlledVocabularies.getDatabaseSource(text(row, "source")));
            stock.getReportingYears().add(text(row, "year"));
        }
        return stocks;
    }

    /**
     * Finds the time series of a stock
     * @param uuid The uuid of the stock
     * @param types The type labels to keep; empty keeps every type
     * @param graphs The named graphs to search
     * @return The values of the stock's time series
     * @throws VirtuosoConnectorException When Virtuoso cannot be reached or refuses the query
     */
    public Collection<StockData> retrieveStockDetailedInformation(String uuid, Collection<String> types, List<String> graphs) throws VirtuosoConnectorException {
        ParameterizedSparqlString query = newQuery();
        query.append("SELECT ?type ?value ?unit ?referenceYear ?reportingYear ?dataOwner ?source WHERE {"
                + " GRAPH ?graph { ?stock kb:uuid ?uuid ; kb:databaseSource ?source ; kb:timeseries ?series ."
                + " ?series kb:type ?type ; kb:value ?value ; kb:unit ?unit ; kb:referenceYear ?referenceYear ;"
                + " kb:reportingYear ?reportingYear ; kb:dataOwner ?dataOwner }");
        appendIn(query, "?graph", graphs, true);
        if (!types.isEmpty()) {
            appendIn(query, "?type", types, false);
        }
        query.append(" } ORDER BY ?source ?type ?referenceYear ?reportingYear");
        query.setLiteral("uuid", uuid);

        List<StockData> timeseries = new ArrayList<>();
        for (QuerySolution row : connector.select(query)) {
            StockData value = new StockData();
            value.setType(text(row, "type"));
            value.setValue(text(row, "value"));
            value.setUnit(text(row, "unit"));
            value.setReferenceYear(text(row, "referenceYear"));
            value.setReportingYear(text(row, "reportingYear"));
            value.setDataOwner(text(row, "dataOwner"));
            value.setDatabaseSource(ControlledVocabularies.getDatabaseSource(text(row, "source")));
            timeseries.add(value);
        }
        return timeseries;
    }

    private static ParameterizedSparqlString newQuery() {
        // Declared in the text, not as the query's prefix mapping, which would abbreviate the
        // graph IRIs given as parameters to names with colons that Virtuoso does not parse
        return new ParameterizedSparqlString("PREFIX kb: <" + ControlledVocabularies.NAMESPACE + "> PREFIX xsd: <" + XSD.NS + "> ");
    }

    /**
     * Appends a filter that keeps the variable to the given values, each passed as a parameter
     */
    private static void appendIn(ParameterizedSparqlString query, String variable, Collection<String> values, boolean iris) {
        List<String> parameters = new ArrayList<>();
        for (String value : values) {
            String parameter = variable.substring(1) + "Value" + parameters.size();
            parameters.add("?" + parameter);
            if (iris) {
                query.setIri(parameter, value);
            } else {
                query.setLiteral(parameter, value);
            }
        }
        query.append(" FILTER (" + variable + " IN (" + String.join(", ", parameters) + "))");
    }

    /**
     * Appends a filter on the reporting year, unless the year is empty
     */
    private static void appendYearFilter(ParameterizedSparqlString query, String operator, String parameter, String year) {
        if (!year.isEmpty()) {
            query.append(" FILTER (?reported " + operator + " xsd:integer(?" + parameter + "))");
            query.setLiteral(parameter, year);
        }
    }

    private static String text(QuerySolution row, String variable) {
        return row.getLiteral(variable).getLexicalForm();
    }
}
