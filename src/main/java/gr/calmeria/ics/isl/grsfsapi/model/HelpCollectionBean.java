package gr.calmeria.ics.isl.grsfsapi.model;

import gr.calmeria.ics.isl.grsfsapi.common.Resources;

import java.util.Collection;

import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * The bean that contains one or more help beans 
 */
@Data
@XmlRootElement(name=Resources.HELP)
public class HelpCollectionBean {
    /**
     * The help message contents
     */
    private Collection<HelpBean> helpBeans;
}
