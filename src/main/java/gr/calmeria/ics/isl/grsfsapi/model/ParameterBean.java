package gr.calmeria.ics.isl.grsfsapi.model;

import gr.calmeria.ics.isl.grsfsapi.common.Resources;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The bean that describes one query parameter of an endpoint in its help
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@XmlAccessorType(XmlAccessType.FIELD)
public class ParameterBean {
    /**
     * The name of the parameter
     */
    @XmlElement(name=Resources.NAME)
    private String name;
    /**
     * The type of its value
     */
    @XmlElement(name=Resources.TYPE)
    private String type;
    /**
     * What the parameter does
     */
    @XmlElement(name=Resources.DESCRIPTION)
    private String description;
    /**
     * Whether the parameter must be given
     */
    @XmlElement(name=Resources.MANDATORY)
    private boolean mandatory;
    /**
     * The values it accepts, empty if any value is accepted
     */
    @XmlElement(name=Resources.ACCEPTED_VALUES)
    private List<String> acceptedValues;
    /**
     * An example value
     */
    @XmlElement(name=Resources.EXAMPLE)
    private String example;
}
