/*
 * Yields the XML List of Trusted Entities as a document. Content given to the constructor is used
 * as is; otherwise it is read through java.net.URL, so http, https and file URLs all work. Either
 * way the result must be XML, or a DSSException naming the URL is thrown.
 */
package eu.europa.esig.dss.lote.xml.download;

import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.validation.job.download.DownloadTask;
import eu.europa.esig.dss.xml.utils.DomUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an XML List of Trusted Entities from its URL (http(s) or file), unless its content
 * was already fetched, and checks that it is XML
 */
public class XmlLoTEDownloadTask implements DownloadTask {

    /** The content already fetched for the URL, or null */
    private final DSSDocument loteDocument;

    /** The URL of the LoTE */
    private final String url;

    public XmlLoTEDownloadTask(DSSDocument loteDocument, String url) {
        this.loteDocument = loteDocument;
        this.url = url;
    }

    @Override
    public DSSDocument get() {
        // A prefetched document goes through the same XML check as a downloaded one.
        DSSDocument document = loteDocument != null ? loteDocument : download();
        if (!DomUtils.isDOM(document)) {
            throw new DSSException(String.format("The document downloaded from '%s' is not an XML LoTE", url));
        }
        return document;
    }

    private DSSDocument download() {
        try (InputStream is = new URL(url).openStream()) {
            // The whole response is buffered in memory; the document name is the text after the
            // last slash, so a URL ending in /lote.xml gives lote.xml and a URL without a slash
            // keeps its whole text.
            return new InMemoryDocument(is.readAllBytes(), url.substring(url.lastIndexOf('/') + 1));
        } catch (IOException e) {
            throw new DSSException(String.format("Unable to download the LoTE from '%s' : %s", url, e.getMessage()), e);
        }
    }

}
