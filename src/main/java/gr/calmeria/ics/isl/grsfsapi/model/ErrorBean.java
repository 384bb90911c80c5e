package gr.calmeria.ics.isl.grsfsapi.model;

import gr.calmeria.ics.isl.grsfsapi.common.Resources;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The bean that describes what is wrong with a request
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@XmlRootElement(name="error")
@XmlAccessorType(XmlAccessType.FIELD)
public class ErrorBean {
    /**
     * The error message
     */
    @XmlElement(name=Resources.ERROR_MESSAGE)
    private String errorMessage;
}
