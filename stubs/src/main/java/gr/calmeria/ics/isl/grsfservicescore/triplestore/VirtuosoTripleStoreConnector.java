// Stand-in for the knowledge-base library gr.calmeria.ics.isl.grsfservicescore, which cannot be had here.
package gr.calmeria.ics.isl.grsfservicescore.triplestore;

import gr.calmeria.ics.isl.grsfservicescore.exception.VirtuosoConnectorException;

import java.util.ArrayList;
import java.util.List;

import org.apache.jena.atlas.web.HttpException;
import org.apache.jena.query.ParameterizedSparqlString;
import org.apache.jena.query.QueryException;
import org.apache.jena.query.QueryExecution;
import org.apache.jena.query.QuerySolution;

/**
 * Sends SPARQL queries to the SPARQL endpoint of a Virtuoso server
 */
public class VirtuosoTripleStoreConnector {
    /**
     * The URL of the SPARQL endpoint
     */
    private final String endpoint;

    /**
     * @param host The host of Virtuoso's HTTP server
     * @param port The port of Virtuoso's HTTP server
     */
    public VirtuosoTripleStoreConnector(String host, int port) {
        this.endpoint = "http://" + host + ":" + port + "/sparql";
    }

    /**
     * @param query A SELECT query
     * @return Its results
     * @throws VirtuosoConnectorException When Virtuoso cannot be reached or refuses the query
     */
    List<QuerySolution> select(ParameterizedSparqlString query) throws VirtuosoConnectorException {
        try (QueryExecution execution = QueryExecution.service(endpoint).query(query.toString()).build()) {
            List<QuerySolution> rows = new ArrayList<>();
            execution.execSelect().forEachRemaining(rows::add);
            return rows;
        } catch (QueryException | HttpException ex) {
            throw new VirtuosoConnectorException("The query to " + endpoint + " failed", ex);
        }
    }
}
