package gr.calmeria.ics.isl.grsfsapi.request;

import gr.calmeria.ics.isl.grsfsapi.common.Resources;
import gr.calmeria.ics.isl.grsfsapi.common.Utils;
import gr.calmeria.ics.isl.grsfsapi.model.ErrorBean;
import gr.calmeria.ics.isl.grsfsapi.model.HelpBean;
import gr.calmeria.ics.isl.grsfsapi.model.HelpCollectionBean;
import gr.calmeria.ics.isl.grsfsapi.model.ResponseFormatType;
import gr.calmeria.ics.isl.grsfsapi.model.StocksDataBean;
import gr.calmeria.ics.isl.grsfservicescore.exception.VirtuosoConnectorException;
import gr.calmeria.ics.isl.grsfservicescore.grsfkb.DatabaseSource;
import gr.calmeria.ics.isl.grsfservicescore.model.beans.StockData;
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
 * The response that is returned for a stock data query
 */
@Path(Resources.ENDPOINT_STOCK_DATA)
public class StockDataRequest {
    /**
     * The logger
     */
    private static final Logger log = Logger.getLogger(StockDataRequest.class);
    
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
    public StockDataRequest() {
        // Load configuration parameters
        ClassPathXmlApplicationContext context           = new ClassPathXmlApplicationContext(Resources.BEANS_FILE);
        // Each instance builds its own Spring context from beans.xml. The "virtuosoConnector" bean
        // must exist and be a VirtuosoTripleStoreConnector, or construction fails.
        VirtuosoTripleStoreConnector virtuosoService  = context.getBean(Resources.VIRTUOSO_CONNECTOR_BEAN, VirtuosoTripleStoreConnector.class);
        this.triplestoreApi  = new TripleStoreUpdater(virtuosoService);
        // The raw ArrayList lookup is unchecked. If "namedgraphs-list" holds anything other than
        // DatabaseSource, nothing fails here; a ClassCastException appears only later, when the
        // query maps each entry to its graph space.
        this.namedgraphs     = context.getBean(Resources.NAMEDGRAPHS_BEAN, ArrayList.class);
        // Close the context once its beans are read; they stay usable without it
        context.close();
    }
    
    /**
     * Handles the requests for the stock data
     * @param uuid The UUID of the stock
     * @param type The timeseries types
     * @param help An param to found if help is needed
     * @param responseType Response type (json, xml, html)
     * @param uriInfo Context UriInfo
     * @param acceptHeader Accept header
     * @return The response
     */
    @GET
    @Produces({"application/json", "application/xml", "text/html", Resources.CSV_MIME_TYPE, Resources.NTRIPLES_MIME_TYPE})
    @Path("/")
    public Response getRequest(@QueryParam(Resources.UUID) String uuid, @QueryParam(Resources.TYPE) String type,
                               @QueryParam(Resources.HELP) String help, @QueryParam(Resources.RESPONSE_TYPE) String responseType,
                               @Context UriInfo uriInfo, @HeaderParam("Accept") String acceptHeader){
        
        log.info("Received incoming request for stock data with parameters:  uuid: " + uuid +
                 ", type: " + type + ", help: " + (help!=null) + ", responseType: " + responseType + ", uri context info: " + uriInfo.getQueryParameters() + 
                 ", Accept Header Value: " + acceptHeader);
        
        // Check the response type to be returned
        ResponseFormatType  responseFormatType  = Utils.getResponseFormatType(responseType, acceptHeader);

        // Starts as an empty set, not null. When the triple store call fails, the size log and
        // every output format still have a collection to work with, so the client gets an empty
        // body in its requested format.
        Collection<StockData> responseBean     = new HashSet<>();
        Response.Status status            = Response.Status.OK;
        
        // If help is requested the return it
        if (help != null){
            // Help wins over everything else. Unknown parameters, a missing uuid or a bad type are
            // not checked when help is present.
            log.info("Help menu requested");
            HelpBean helpBean                    = Utils.createHelpContentsForStockDataEndpoint();
            Collection<HelpBean> helpBeanAsCollection  = new HashSet<>();
            helpBeanAsCollection.add(helpBean);
            // Check if response should be returned as XML
            if (responseFormatType == ResponseFormatType.XML){
                log.debug("Return values in XML format");
                // Only XML wraps the single help entry in a collection under the "help" root
                // element. HTML, CSV, N3 and the rest all fall through to plain JSON.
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
            ErrorBean errorBean    = Utils.validateQueryParameters(Arrays.asList(Resources.UUID, Resources.TYPE, Resources.RESPONSE_TYPE), uriInfo.getQueryParameters().keySet());
            // Check whether the mandatory uuid parameter is missing
            if (errorBean==null && uuid==null){
                // Checks run in a fixed order (unknown parameters, then missing uuid, then type),
                // and each runs only if no earlier error was found. Only the first problem is
                // reported.
                errorBean    = new ErrorBean("The UUID of the stock is missing. UUID is a mandatory parameter.");
            }
            // Check that a correct type parameter was given
            if ((errorBean==null) && (type!=null)){
                // Type is optional. When it is absent, null goes to normalizeTimeSeries unchanged.
                errorBean    = Utils.validateTimeseriesTypes(type);
            }
            // Some error was found in query parameters
            if (errorBean != null){
                log.error("Wrong query parameters were given: " + errorBean.getErrorMessage());
                // Bad parameters are answered with 404, not 400. No content type is set here, so
                // the runtime chooses how the error bean is written.
                status          = Response.Status.NOT_FOUND;
                return Response.status(status).entity(errorBean).build();
            }
            // Retrieve information
            responseBean = this.triplestoreApi.retrieveStockDetailedInformation(Utils.normalizeParameter(uuid), Utils.normalizeTimeSeries(type), 
                                  namedgraphs.stream().map(DatabaseSource::getSourceGraphSpace).collect(Collectors.toList()));
        }catch(VirtuosoConnectorException ex){
            log.error("An error occured while retrieving stocks from the KB", ex);
            // Processing does not stop here. The 500 status is paired with the still-empty
            // collection and rendered in the requested format below.
            status    = Response.Status.INTERNAL_SERVER_ERROR;
        }
        
        log.info("Info Status/Response Size: " + status + " / " + responseBean.size());
        
        //Check the response type
        switch (responseFormatType) {
            // Return values as XML
            case XML:{
                log.debug("Return values in XML format");
                StocksDataBean    retStocksData    = new StocksDataBean();
                retStocksData.setStockData(responseBean);
                return Response.status(status).type("application/xml").entity(retStocksData).build();
            }   
            // Return values as HTML
            case HTML:
                log.debug("Return values in HTML format");
                // The HTML page also receives the uuid and type the client sent, so it can show
                // them.
                return Response.status(status).type("text/html").entity(Utils.generateHtmlContents(responseBean, uuid, getParametersAsCollections(uuid, type))).build();
            // Return values as CSV
            case CSV:
                log.debug("Return values in CSV format");
                // The attachment name is derived from the fixed "timeseries.csv" header and the
                // uuid.
                return Response.status(status).type(Resources.CSV_MIME_TYPE).entity(Utils.generateCsvTimeseries(responseBean))
                               .header(Resources.CONTENT_DISPOSITION, Resources.getNameForTimeseries(Resources.CONTENT_DISPOSITION_STOCK_DATA_FILENAME_CSV, uuid))
                               .build();
            // Return values as N3
            case N3:
            // N-Triples requests fall through to the N3 branch. They are served as text/n3 with a
            // .n3 file name.
            case NTRIPLES:
                log.debug("Return values in N3 format");
                return Response.status(status).type(Resources.NTRIPLES_MIME_TYPE).entity(Utils.generateN3Timeseries(responseBean))
                               .header(Resources.CONTENT_DISPOSITION, Resources.getNameForTimeseries(Resources.CONTENT_DISPOSITION_STOCK_DATA_FILENAME_N3, uuid))
                               .build();
            // Return values as JSON (default)
            default:
                log.debug("Return values in JSON format");
                // Covers JSON and any other format value, including all that getResponseFormatType
                // may return beyond the cases above.
                return Response.status(status).type("application/json").entity(responseBean).build();
        } 
    }
    
    /**
     * Return the given parameters as a collection to be displayed in HTML
     * @param uuid The uuid to be included
     * @param typesConcat The list of the types as concatenated String separated by commas
     * @return The collection of the parameters specified
     */
    private Collection<Pair<String,String>> getParametersAsCollections(String uuid, String typesConcat) {
        // Parameters that were not sent (null) are left out. Because this is a HashSet, display
        // order is not fixed.
        Set<Pair<String,String>> retCollection  = new HashSet<>();
        if (uuid != null)
            retCollection.add(Pair.of(Resources.UUID, uuid));
        if (typesConcat != null)
            retCollection.add(Pair.of(Resources.TYPE, typesConcat));
        return retCollection;
    }
}
