/*
 * Serves in-memory files to XML signature reference resolution. Files registered by name in a map
 * are looked up when a reference URI is resolved, and their bytes are returned as signature input.
 * engineCanResolve accepts every URI except empty and fragment ones, so those lookups reach
 * engineResolve, which uses the URI text as an exact map key. Files must be added before the
 * signature is processed and stay available until removed.
 */
package pl.com.dorlalor.pki.dss.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.utils.resolver.ResourceResolverContext;
import org.apache.xml.security.utils.resolver.ResourceResolverException;
import org.apache.xml.security.utils.resolver.ResourceResolverSpi;
import org.w3c.dom.Attr;

import pl.com.dorlalor.eclo.sopel.types.SopelFile;

public class SopelFileResolver extends ResourceResolverSpi {

    /**
     * Keyed by file name, so adding a second file with the same name replaces the first.
     */
    private Map<String, SopelFile> fileMap = new HashMap<>();

    public void addFile(SopelFile sopelFile) {

    	fileMap.put(sopelFile.getName(), sopelFile);
    }

    public void removeFile(SopelFile sopelFile) {

    	fileMap.remove(sopelFile.getName());
    }

    public boolean engineCanResolve(Attr uri, String BaseURI) {

        String uriNodeValue = uri.getNodeValue();

        // Empty URIs and those starting with "#" point into the signed document itself, so they
        // are left to other resolvers.
        if (uriNodeValue.equals("") || uriNodeValue.startsWith("#")) {
        	
            return false;
        }
        
        return true;
    }

    public XMLSignatureInput engineResolve(Attr uri, String BaseURI) throws ResourceResolverException {
    	
        try {
        	
            String URI = uri.getNodeValue();
            // The URI is neither decoded nor resolved against the base, so "a.txt" only matches a
            // file registered under exactly "a.txt".
            SopelFile sopelFile = fileMap.get(URI);

            if (sopelFile == null) {
                Object exArgs[] = {"The URI " + URI + " is not available"};
                String uriStr = uri.getName() + ": " + uri.getValue();
                throw new ResourceResolverException("generic.EmptyMessage", exArgs, uriStr, BaseURI);
            }

            InputStream is = new ByteArrayInputStream(sopelFile.getBinaryContent());
            XMLSignatureInput result = new XMLSignatureInput(is);
            result.setSourceURI(URI);
            result.setMIMEType("text/plain");

            return result;

        } catch (Exception ex) {
        	
            String uriStr = uri.getName() + ": " + uri.getValue();
            throw new ResourceResolverException("generic.EmptyMessage", uriStr, BaseURI);
        }
    }

	@Override
	public XMLSignatureInput engineResolveURI(ResourceResolverContext resourceResolverContext) throws ResourceResolverException {

        return engineResolve(resourceResolverContext.attr, resourceResolverContext.baseUri);
	}

	@Override
	public boolean engineCanResolveURI(ResourceResolverContext resourceResolverContext) {
        
		return engineCanResolve(resourceResolverContext.attr, resourceResolverContext.baseUri);
	}
}
