package gr.calmeria.ics.isl.grsfsapi.request;

import gr.calmeria.ics.isl.grsfsapi.common.Resources;
import gr.calmeria.ics.isl.grsfsapi.common.Utils;
import gr.calmeria.ics.isl.grsfsapi.model.ErrorBean;
import gr.calmeria.ics.isl.grsfsapi.model.HelpBean;
import gr.calmeria.ics.isl.grsfsapi.model.HelpCollectionBean;
import gr.calmeria.ics.isl.grsfsapi.model.ResponseFormatType;
import gr.calmeria.ics.isl.grsfsapi.model.StocksBean;
import gr.calmeria.ics.isl.grsfservicescore.exception.VirtuosoConnectorException;
import gr.calmeria.ics.isl.grsfservicescore.grsfkb.DatabaseSource;
import gr.calmeria.ics.isl.grsfservicescore.model.ControlledVocabularies;
import gr.calmeria.ics.isl.grsfservicescore.model.beans.StockBean;
import gr.calmeria.ics.isl.grsfservicescore.triplestore.TripleStoreUpdater;
import gr.calmeria.ics.isl.grsfservicescore.triplestore.VirtuosoTripleStoreConnector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The response that is returned for a stocks query
 */
@Path(Resources.ENDPOINT_STOCKS)
public class StockRequest {
    /**
     * The logger
     */
    private static final Logger log = Logger.getLogger(StockRequest.class);
    
    /**
     * The triple store API
     */
    private final TripleStoreUpdater triplestoreApi;
    
    /**
     * The namedgraph values 
     */
    private final List<DatabaseSource> namedgraphs;
    
    /**
     * Constructor
     */
    public StockRequest() {
        // Load configuration parameters
        ClassPathXmlApplicationContext context           = new ClassPathXmlApplicationContext(Resources.BEANS_FILE);
        VirtuosoTripleStoreConnector virtuosoService  = context.getBean(Resources.VIRTUOSO_CONNECTOR_BEAN, VirtuosoTripleStoreConnector.class);
        this.triplestoreApi  = new TripleStoreUpdater(virtuosoService);
        // The raw ArrayList lookup is unchecked. A "namedgraphs-list" bean holding anything but
        // DatabaseSource fails only when the query maps it to graph spaces.
        this.namedgraphs     = context.getBean(Resources.NAMEDGRAPHS_BEAN, ArrayList.class);
        // Close the context once its beans are read; they stay usable without it
        context.close();
    }
    
    /**
     * Handles the requests for the stocks
     * @param fromYear The starting year
     * @param beforeYear The before year
     * @param afterYear The after year
     * @param fromSource The from source
     * @param help An param to found if help is needed
     * @param responseType Response type (json, xml, html)
     * @param uriInfo Context UriInfo
     * @param acceptHeader Accept header
     * @return The response
     */
    @GET
    @Produces({"application/json", "application/xml", "text/html", Resources.CSV_MIME_TYPE, Resources.NTRIPLES_MIME_TYPE})
    @Path("/")
    public Response getRequest(@QueryParam(Resources.FROM_YEAR) String fromYear, @QueryParam(Resources.BEFORE_YEAR) String beforeYear,
                               @QueryParam(Resources.AFTER_YEAR) String afterYear, @QueryParam(Resources.FROM_SOURCE) String fromSource,  
                               @QueryParam(Resources.HELP) String help, @QueryParam(Resources.RESPONSE_TYPE) String responseType,
                               @Context UriInfo uriInfo, @HeaderParam("Accept") String acceptHeader){
        
        log.info("Received incoming request for stocks with parameters:  fromYear: " + fromYear + ", beforeYear: " + beforeYear + 
                 ", afterYear: " + afterYear + ", fromSource: " + fromSource +", help: " + (help!=null) + ", responseType: " + responseType + ", uri context info: " + uriInfo.getQueryParameters() + 
                 ", Accept Header Value: " + acceptHeader);
        
        // Check the response type to be returned
        ResponseFormatType  responseFormatType  = Utils.getResponseFormatType(responseType, acceptHeader);

        // Empty by default, so a failed retrieval still yields a size of 0 and an empty body in
        // every format.
        Collection<StockBean> responseBean     = new HashSet<>();
        Response.Status status            = Response.Status.OK;
        
        // If help is requested the return it
        if (help != null){
            // Help is answered before any validation, so it works even alongside unknown or
            // invalid parameters.
            log.info("Help menu requested");
            HelpBean helpBean                    = Utils.createHelpContentsForStocksEndpoint();
            Collection<HelpBean> helpBeanAsCollection  = new HashSet<>();
            helpBeanAsCollection.add(helpBean);
            // Check if response should be returned as XML
            if (responseFormatType == ResponseFormatType.XML){
                log.debug("Return values in XML format");
                HelpCollectionBean helpCollection    = new HelpCollectionBean();
                helpCollection.setHelpBeans(helpBeanAsCollection);
                return Response.status(status).type("application/xml").entity(helpCollection).build();
            }
            // Return JSON
            else{
                log.debug("Return values in JSON format");
                return Response.status(status).type("application/json").entity(helpBean).build();
            }
        }

        // Otherwise process the query
        try{
            // Check that there are no unknown parameters
            ErrorBean errorBean    = Utils.validateQueryParameters(Arrays.asList(Resources.FROM_YEAR, Resources.BEFORE_YEAR, Resources.AFTER_YEAR, Resources.FROM_SOURCE, Resources.RESPONSE_TYPE), uriInfo.getQueryParameters().keySet());

            // Check if a correct fromSource parameter was given
            if ((errorBean==null) && (fromSource!=null)){
                // Only from_source is validated here. The year parameters are passed to the query
                // after normalizeParameter with no range or format check.
                errorBean = Utils.validateDatabaseSource(fromSource);
            }

            // Some error was found in query parameters
            if (errorBean != null){
                log.error("Wrong query parameters were given: " + errorBean.getErrorMessage());
                // Parameter errors are answered with 404, and no explicit content type is set.
                status          = Response.Status.NOT_FOUND;
                return Response.status(status).entity(errorBean).build();
            }

            // Retrieve information
            responseBean = this.triplestoreApi.retrieveStockBasicInformation(Utils.normalizeParameter(fromYear), Utils.normalizeParameter(beforeYear), 
                                                                             Utils.normalizeParameter(afterYear),
                    namedgraphs.stream().map(DatabaseSource::getSourceGraphSpace).collect(Collectors.toList())).values();

            // Filter results based on source
            if (fromSource != null){
                // Source filtering happens in memory after retrieval, not in the triple store
                // query. Every graph in namedgraphs is queried regardless of from_source.
                ControlledVocabularies.Source selectedSource	= ControlledVocabularies.getDatabaseSource(fromSource);
                log.debug("filter results using database source " + selectedSource);
                log.debug("Size of unfiltered results: " + responseBean.size());
                // Keeps a stock only if the selected source is among its database sources; a stock
                // listed by several sources matches any one of them. The result replaces the map's
                // values view with a new List.
                responseBean	= responseBean.stream().filter(stockBean -> (stockBean.getDatabaseSources().contains(selectedSource))).collect(Collectors.toList());
                log.debug("Size of filtered results: " + responseBean.size());
            }

        }catch(VirtuosoConnectorException ex){
            log.error("An error occured while retrieving stocks from the KB", ex);
            // responseBean keeps whatever it held when the exception was thrown, which is the
            // initial empty set if retrieval itself failed. The response is then sent with 500.
            status    = Response.Status.INTERNAL_SERVER_ERROR;
        }
        
        log.info("Info Status/Response Size: " + status + " / " + responseBean.size());
        
        //Check the response type
        switch (responseFormatType) {
            // Return values as XML
            case XML:{
                log.debug("Return values in XML format");
                StocksBean    retStocksData    = new StocksBean();
                retStocksData.setStockData(responseBean);
                return Response.status(status).type("application/xml").entity(retStocksData).build();
            }   
            // Return values as HTML
            case HTML:
                log.debug("Return values in HTML format");
                // The HTML page receives only the filter parameters actually sent, for display.
                return Response.status(status).type("text/html").entity(Utils.generateHtmlContents(responseBean, getParametersAsCollections(fromYear, beforeYear, afterYear, fromSource))).build();
            // Return values as CSV
            case CSV:
                log.debug("Return values in CSV format");
                // Unlike the stock_data endpoint, the download name is fixed and does not depend
                // on any parameter.
                return Response.status(status).type(Resources.CSV_MIME_TYPE).entity(Utils.generateCsvContents(responseBean))
                               .header(Resources.CONTENT_DISPOSITION, Resources.CONTENT_DISPOSITION_STOCK_FILENAME_CSV)
                               .build();
            // Return values as N3
            case N3:
            // N-Triples shares the N3 branch and is served as text/n3 in a .n3 file.
            case NTRIPLES:
                log.debug("Return values in N3 format");
                return Response.status(status).type(Resources.NTRIPLES_MIME_TYPE).entity(Utils.generateN3Contens(responseBean))
                               .header(Resources.CONTENT_DISPOSITION, Resources.CONTENT_DISPOSITION_STOCK_FILENAME_N3)
                               .build();
            // Return values as JSON (default)
            default:
                log.debug("Return values in JSON format");
                // Reached for JSON and for any format value not matched above.
                return Response.status(status).type("application/json").entity(responseBean).build();
        } 
    }
    
    /**
     * Return the given parameters as a collection to be displayed in HTML
     * @param fromYear The starting year
     * @param beforeYear The before year
     * @param afterYear The after year
     * @param fromSource The database source
     * @return The collection of the parameters specified
     */
    private Collection<Pair<String,String>> getParametersAsCollections(String fromYear, String beforeYear, String afterYear, String fromSource) {
        // Only parameters the client sent are included. HashSet order means their display order is
        // not fixed.
        Set<Pair<String,String>> retCollection  = new HashSet<>();
        if (fromYear != null)
            retCollection.add(Pair.of(Resources.FROM_YEAR, fromYear));
        if (beforeYear != null)
            retCollection.add(Pair.of(Resources.BEFORE_YEAR, beforeYear));
        if (afterYear != null)
            retCollection.add(Pair.of(Resources.AFTER_YEAR, afterYear));
        if (fromSource != null)
            retCollection.add(Pair.of(Resources.FROM_SOURCE, fromSource));
        return retCollection;
    }
}
