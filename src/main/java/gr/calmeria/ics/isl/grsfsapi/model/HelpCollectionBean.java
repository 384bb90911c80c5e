package gr.calmeria.ics.isl.grsfsapi.model;

import java.util.Collection;

import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * The bean that contains one or more help beans 
 */
@Data
@XmlRootElement(name="help")
public class HelpCollectionBean {
    /**
     * The help message contents
     */
    private Collection<HelpBean> helpBeans;
}
