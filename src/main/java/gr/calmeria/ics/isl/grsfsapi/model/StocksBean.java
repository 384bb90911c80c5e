package gr.calmeria.ics.isl.grsfsapi.model;

import gr.calmeria.ics.isl.grsfsapi.common.Resources;
import gr.calmeria.ics.isl.grsfservicescore.model.beans.StockBean;

import java.util.Collection;

import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * The bean that contains a collection of stock information objects
 */
@Data
@XmlRootElement(name=Resources.DATA)
public class StocksBean {
    /**
     * Collection of stock information objects
     */
    private Collection<StockBean> stockData;
}
