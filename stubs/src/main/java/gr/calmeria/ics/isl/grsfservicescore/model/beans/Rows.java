// Stand-in for the knowledge-base library gr.calmeria.ics.isl.grsfservicescore, which cannot be had here.
package gr.calmeria.ics.isl.grsfservicescore.model.beans;

import gr.calmeria.ics.isl.grsfservicescore.model.ControlledVocabularies;

import java.io.StringWriter;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.riot.Lang;
import org.apache.jena.riot.RDFDataMgr;

/**
 * Renders the fields of a bean as an HTML table row, a CSV line or N-Triples
 */
final class Rows {

    private Rows() {
    }

    /**
     * @param cells The cells of the row, already escaped for HTML
     */
    static String html(boolean header, String[] headers, List<String> cells) {
        StringBuilder html = new StringBuilder();
        if (header) {
            html.append("<tr>");
            for (String name : headers) {
                html.append("<th>").append(name).append("</th>");
            }
            html.append("</tr>");
        }
        html.append("<tr>");
        cells.forEach(cell -> html.append("<td>").append(cell).append("</td>"));
        return html.append("</tr>").toString();
    }

    static String csv(boolean header, String[] headers, List<String> fields) {
        String line = fields.stream().map(StringEscapeUtils::escapeCsv).collect(Collectors.joining(","));
        return header ? String.join(",", headers) + "\n" + line : line;
    }

    static String join(Collection<?> values) {
        return values.stream().map(String::valueOf).collect(Collectors.joining(", "));
    }

    /**
     * Adds one literal statement per value about the subject, with the knowledge base's property
     */
    static void add(Resource subject, String property, Collection<?> values) {
        values.forEach(value -> subject.addLiteral(subject.getModel().createProperty(ControlledVocabularies.NAMESPACE, property), String.valueOf(value)));
    }

    static String ntriples(Model model) {
        StringWriter out = new StringWriter();
        RDFDataMgr.write(out, model, Lang.NTRIPLES);
        return out.toString();
    }
}
