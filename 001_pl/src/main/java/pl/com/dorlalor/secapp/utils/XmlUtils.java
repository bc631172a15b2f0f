package pl.com.dorlalor.secapp.utils;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.dorlalor.secapp.types.XadESSignatureTagName;

/**
 * This class contains methods for use with signature XML files.
 */
public class XmlUtils {
    /**
     * URI of the XML-DSig enveloped-signature transform. Finding it on any ds:Transform makes
     * checkIfSignatureHasProperTransformation return false.
     */
    private static final String SINGLE_ONLY_DSIG_ALGORITHM = "http://www.w3.org/2000/09/xmldsig#enveloped-signature";

    /**
     * Checks if tag of specified tag name exist in document.
     * @param tagName string with tag name.
     * @param document a Document object.
     * @param nodeList null or a NodeList with elements with set tag name.
     * @return true if tag exists, false if tag does not exists.
     * @throws XmlUtilsException if do not specified either document or nodeLists
     */
    private static boolean checkIfTagExists(String tagName, Document document, NodeList nodeList) throws XmlUtilsException {
        // A non-null nodeList takes precedence, and tagName and document are then ignored.
        // getElementsByTagName matches the qualified name as written, prefix included.
        if (nodeList == null && tagName != null && document != null)
            return document.getElementsByTagName(tagName).getLength() != 0;
        else if (nodeList != null)
            return nodeList.getLength() != 0;
        else {
            throw new XmlUtilsException("Incorrect use of XmlUtils::checkIfTagExists function. " +
                    "nodeLists argument or both tagName and document must be not null.");
        }
    }

    /**
     * Method for seeking for specified attribute name in XML Node.
     * @param node - Node to seek
     * @param nodeNameAttribute - name of attribute we are looking for
     * @return Node if found. Otherwise null.
     */
    private static Node seekForNodeNamed(Node node, String nodeNameAttribute){
        NamedNodeMap namedNodes = node.getAttributes();
        // getAttributes returns null for non-element nodes, so this also covers text or comment
        // nodes passed in.
        if(namedNodes == null || namedNodes.getLength() == 0) return null;

        return namedNodes.getNamedItem(nodeNameAttribute);
    }

    /**
     * Method for seeking for signature over given document.
     * @param document a Document object of file to sign.
     * @return true if signature is present, false if does not.
     * @throws XmlUtilsException Mostly for: 1) checkIfTagExists
     */
    public static boolean checkIfFileIsSigned(Document document) throws XmlUtilsException {
        return checkIfTagExists(XadESSignatureTagName.Signature.getTagName(), document, null);
    }

    /**
     * Method to check if Signature is enveloping (root node is Signature or the multiple enveloping signatures tag).
     * Input must be already signed.
     * @param document Document to check
     * @return true if it's enveloping signature, false otherwise.
     */
    public static boolean checkIfSignatureIsEnveloping(Document document){
        String tagName = document.getDocumentElement().getTagName();
        // The comparison ignores case, so "signature" on the root also counts as enveloping.
        return tagName.equalsIgnoreCase(XadESSignatureTagName.Signature.getTagName()) ||
                tagName.equalsIgnoreCase(XadESSignatureTagName.Multiple_Enveloping_Signatures.getTagName());
    }


    /**
     * Method for checking if signature has proper transformation.
     * If ds:Transform tag does not exist, true is returned.
     * @param document XML document to check
     * @return true if Transform algorithm attribute is not set to "http://www.w3.org/2000/09/xmldsig#enveloped-signature"
     * @throws XmlUtilsException if tag ds:Transform has not set up the Algorithm attribute.
     */
    public static boolean checkIfSignatureHasProperTransformation(Document document) throws XmlUtilsException {
        NodeList nodeList = document.getElementsByTagName(XadESSignatureTagName.Transform.getTagName());

        // Transforms are collected from the whole document, not only from inside a Signature.
        if(checkIfTagExists(null, null, nodeList)){
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node transformAlgoNode = seekForNodeNamed(nodeList.item(i), "Algorithm");
                // Nodes are checked in document order. A Transform missing Algorithm throws only
                // if no earlier Transform used the enveloped algorithm.
                if(transformAlgoNode == null){
                    throw new XmlUtilsException("Algorithm attribute in ds:Transform node has not been found. Signature may be corrupted.");
                }else if(transformAlgoNode.getNodeValue().equalsIgnoreCase(SINGLE_ONLY_DSIG_ALGORITHM)){
                    return false;
                }
            }
        }

        // Also reached when the document has no ds:Transform at all.
        return true;
    }

}
