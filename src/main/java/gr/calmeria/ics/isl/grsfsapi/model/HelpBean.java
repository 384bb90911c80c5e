package gr.calmeria.ics.isl.grsfsapi.model;

import gr.calmeria.ics.isl.grsfsapi.common.Resources;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import lombok.Data;

/**
 * The bean that describes an endpoint and its parameters
 */
@Data
@XmlAccessorType(XmlAccessType.FIELD)
public class HelpBean {
    /**
     * The path of the endpoint
     */
    @XmlElement(name=Resources.ENDPOINT)
    private String endpoint;
    /**
     * What the endpoint does
     */
    @XmlElement(name=Resources.DESCRIPTION)
    private String description;
    /**
     * The content types of its responses
     */
    @XmlElement(name=Resources.RESPONSE_CONTENT_TYPES)
    private List<String> responseContentTypes;
    /**
     * Its query parameters
     */
    @XmlElement(name=Resources.PARAMETERS)
    private List<ParameterBean> parameters = new ArrayList<>();

    /**
     * Adds a query parameter to the help
     * @param parameter The parameter to add
     */
    public void addParameter(ParameterBean parameter) {
        this.parameters.add(parameter);
    }
}
