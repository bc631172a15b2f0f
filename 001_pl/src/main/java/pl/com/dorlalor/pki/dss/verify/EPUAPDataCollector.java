package pl.com.dorlalor.pki.dss.verify;

import com.talronor.security.sopel.beans.EPUAPSignerData;

import eu.europa.esig.dss.DomUtils;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.validation.AdvancedSignature;
import eu.europa.esig.dss.xades.validation.XAdESSignature;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EPUAPDataCollector {

  private static final Logger log = LoggerFactory.getLogger(EPUAPDataCollector.class);

  /**
   * Mapping between signature Id and its {@link EPUAPSignerData}
   */
  private Map<String, EPUAPSignerData> epuaps = new HashMap<>();

  /**
   * Extracts {@link EPUAPSignerData} from list of {@link AdvancedSignature}s. Maps All extracted values into Map.
   * 
   * @param advancedSignatures
   *          list of {@link AdvancedSignature}
   */
  public void loadFromSignatures(Collection<AdvancedSignature> advancedSignatures) {
    for (AdvancedSignature advSign : advancedSignatures) {
      Optional<EPUAPSignerData> epuapData = createEpuapOrEmpty(advSign);
      if (epuapData.isPresent()) {
        // Signatures without EPUAP data are not stored, and a repeated Id overwrites the earlier
        // entry.
        this.epuaps.put(advSign.getId(), epuapData.get());
      }
    }
  }

  /**
   * Returns EPUAP data linked with signature specified by its Id. Returns Optional.empty() if signature with provided
   * id is not registered in this class.
   * 
   * @param signatureId
   *          - id of signature
   * @return {@link EPUAPSignerData} linked to provided id. Empty when id are not in map.
   */
  public Optional<EPUAPSignerData> getEpuap(String signatureId) {
    // Stored values are never null, so a present key always means data was extracted.
    if (this.epuaps.containsKey(signatureId)) {
      return Optional.of(this.epuaps.get(signatureId));
    }
    return Optional.empty();
  }

  /**
   * Extracts all signature objects, and search for EPUAP data element. Returns optional of extracted data. When no data
   * are extracted then returns Optional.empty().
   * 
   * @param advancedSignature
   *          - AdvancedSignature from which EPUAP data wil be extracted
   * @return Optional {@link EPUAPSignerData}
   */
  public static Optional<EPUAPSignerData> createEpuapOrEmpty(AdvancedSignature advancedSignature) {
    if (advancedSignature instanceof XAdESSignature) {
      XAdESSignature xadesSignature = (XAdESSignature) advancedSignature;
      // The XPath is applied relative to each node of this list.
      NodeList objs = xadesSignature.getObjects();
      return getEpuapFromNodeList(objs);
    }
    return Optional.empty();
  }

  /**
   * Iterates by all nodes and check is node match to EPUAP data pattern. When match occurs, Optional of EPUAP data is
   * returned, otherwise returns Optional.empty(). Only the first match is taken into account.
   * 
   * @param nodes
   *          - node list, in which EPUAP data will be searched for
   * @return Optional of EPUAP data extracted from nodes. Or empty when there is no such data
   */
  private static Optional<EPUAPSignerData> getEpuapFromNodeList(NodeList nodes) {
    // A null or empty list yields no data.
    if (nodes == null || nodes.getLength() == 0) {
      return Optional.empty();
    }
    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      // look only for element nodes
      if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
        Optional<EPUAPSignerData> epuapData = getEpuapFromElement((Element) node);
        if (epuapData.isPresent()) {
          return epuapData;
        }
      }
    }
    return Optional.empty();
  }

  /**
   * Extracts EPUAP data from DOM element. Returns Optional of EPUAP data extracted data. When no data are extracted then
   * returns Optional.empty().
   * 
   * @param el
   *          - {@link Element} of DOM tree, which wil by searched for EPUAP data
   * @return Returns Optional of EPUAP data extracted data. Optional.empty when there is no EPUAP data
   */
  private static Optional<EPUAPSignerData> getEpuapFromElement(Element el) {
    try {
      // The XPath below uses the ppZP prefix, so the prefix is registered before the lookup on
      // every call.
      DomUtils.registerNamespace("ppZP", "http://crd.gov.pl/xml/schematy/ppzp/");
      String xpath = "xades:QualifyingProperties/xades:SignedProperties/xades:SignedSignatureProperties/xades:SignerRole/xades:ClaimedRoles/xades:ClaimedRole/ppZP:PodpisZP/ppZP:DaneZP/ppZP:DaneZPOsobyFizycznej";
      Element daneZPOsobyFizycznej = DomUtils.getElement(el, xpath);

      if (daneZPOsobyFizycznej == null) {
        return Optional.empty();
      }
      Map<String, String> signerData = new HashMap<>();
      NodeList childNodes = daneZPOsobyFizycznej.getChildNodes();
      for (int j = 0; j < childNodes.getLength(); j++) {
        Node n = childNodes.item(j);
        if (n instanceof Element) {
          Element e = (Element) n;
          // Keys are qualified tag names, so they carry whatever prefix the document uses; a
          // repeated tag keeps its last value.
          signerData.put(e.getTagName(), e.getTextContent().trim());
        }
      }

      // A found element with no child elements still yields present data, with an empty map.
      return Optional.of(new EPUAPSignerData(signerData));
    } catch (DSSException ex) {
      log.error("Could not get EPUAP data from element: {}", el.getTagName());
      log.debug(ex.toString());
      return Optional.empty();
    }
  }

  /**
   * Returns the live map, so changes made by callers affect later getEpuap results.
   */
  public Map<String, EPUAPSignerData> getEpuaps() {
    return epuaps;
  }

}
