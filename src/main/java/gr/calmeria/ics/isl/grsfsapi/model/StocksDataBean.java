package gr.calmeria.ics.isl.grsfsapi.model;

import gr.calmeria.ics.isl.grsfsapi.common.Resources;
import gr.calmeria.ics.isl.grsfservicescore.model.beans.StockData;

import java.util.Collection;

import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * The bean that contains a collection of stock data information objects
 */
@Data
@XmlRootElement(name=Resources.DATA)
public class StocksDataBean {
    /**
     * The collection of stock data information objects
     */
    private Collection<StockData> stockData;
}
