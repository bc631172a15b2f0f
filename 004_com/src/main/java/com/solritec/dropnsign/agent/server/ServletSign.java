/*
 * Runs a whole signing job in one request: it parses the JSON data parameter, downloads every
 * listed file, signs each download as PAdES with a single certificate, then uploads each signed
 * file to the given URL. The three phases run strictly one after another over the whole list.
 * Every step reports an overall percentage plus a per-phase progress into the SigningProcess found
 * in the caller's session under idSigningProcess, and ProgressionObserver carries that reporting
 * into the downloader and uploader. Any failure is logged and rethrown as a ServletException.
 */
package com.solritec.dropnsign.agent.server;

import com.solritec.dropnsign.agent.download.FileDownloader;
import com.solritec.dropnsign.agent.download.FileList;
import com.solritec.dropnsign.agent.download.TempFile;
import com.solritec.dropnsign.agent.manager.DropNSignManager;
import com.solritec.dropnsign.agent.progress.Progress;
import com.solritec.dropnsign.agent.progress.SigningProcess;
import com.solritec.dropnsign.agent.progress.SigningProcessManager;
import com.solritec.dropnsign.agent.sign.FileSigner;
import com.solritec.dropnsign.agent.sign.FileSignerPades;
import com.solritec.dropnsign.agent.sign.SignaturePosition;
import com.solritec.dropnsign.agent.sign.ValidatedCertificate;
import com.solritec.dropnsign.agent.upload.FileUploader;

import eu.europa.esig.dss.DSSDocument;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * A servlet that signs the given document list.<br />
 *
 * Parameters given to the servlet in POST: <br />
 * - "data" (JSONObject containing the following keys/values): <br />
 * "euTrustedListServletURL" (URL of the servlet recovering the trusted list from the server), <br />
 * "uploadURL" (URL where the files must be uploaded), <br />
 * "signaturePosition" (default signature position), <br />
 * "fileList" (JSON representation of a FileList), <br />
 * "idSigningProcess" (ID of the current SigningProcess), <br />
 * "idCertificate" (ID of the certificate to be used for signature)
 *
 */
public class ServletSign extends ServletJSON {

    /**
     * The size of splits when uploading files.
     */
    protected static final int SPLIT_SIZE = 1 * 1024 * 1024;

    /**
     * Observer that publishes an estimated progression for the servlet client.
     */
    public static class ProgressionObserver {

        /**
         * The signing process associated with the progression observer.
         */
        protected SigningProcess signingProcess;

        /**
         * The expected global percentage of the current file at the current phase.
         */
        protected float globalPercentage;

        /**
         * The current phase.
         */
        protected Progress.Phase phase;

        /**
         * Writes a zero phase progress at the given global percentage straight away and keeps the
         * object returned by setProgress as the target for later updates; the global percentage
         * and phase stay fixed for the observer's life.
         */
        public ProgressionObserver(SigningProcess signingProcess, Progress.Phase phase, float globalPercentage) {
            this.globalPercentage = globalPercentage;
            this.phase = phase;
            this.signingProcess = signingProcess.setProgress(globalPercentage, phase, 0.0f);
        }

        public void onStart() {

        }

        /**
         *
         * @param progress The progression of the current phase.
         */
        public void onProgress(float progress) {
            // Each callback logs the phase and value, then overwrites only the phase progress, so
            // the overall figure advances only when the servlet moves on to its next step.
            DropNSignManager.getDSLogger().info("ServletSign | Progress : " + phase.toString() + " " + progress);
            signingProcess.setProgress(globalPercentage, phase, progress);
        }

        public void onEnd() {

        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getJSON(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {

            /* Parameter recovery */

            JSONObject jsonData = new JSONObject(request.getParameter("data"));

            // Each getString or getJSONObject throws a JSONException when its key is missing, and
            // the catch below turns that into a ServletException before any file is downloaded.
            String uploadURL = jsonData.getString("uploadURL");
            String euTrustedListServletURL = jsonData.getString("euTrustedListServletURL");
            SignaturePosition signaturePosition = new SignaturePosition(jsonData.getJSONObject("signaturePosition"));
            FileList fileList = new FileList(jsonData.getString("fileList"), false);
            String idSigningProcess = jsonData.getString("idSigningProcess");
            String idCertificate = jsonData.getString("idCertificate");

            DropNSignManager.getDSLogger().info("ServletSign | Init");

            // Every file passes through three steps (download, sign, upload), and
            // currentProgression counts steps across all phases. With an empty list maxProgression
            // is zero, but no loop runs, so the division never happens and the request still
            // answers ok.
            int currentProgression = 0;
            int maxProgression = fileList.getItems().size() * 3;

            /* Signing process retrieving */

            SigningProcess signingProcess = SigningProcessManager.getManager(request.getSession()).getSigningProcess(idSigningProcess);

            /* Files download */

            DropNSignManager.getDSLogger().info("ServletSign | Download - Start");

            List<TempFile> downloadedFiles = new LinkedList<>();

            for (FileList.Item item : fileList.getItems()) {

                // The global percentage is the share of steps done before this one, truncated:
                // with 2 files maxProgression is 6, so downloads report 0 and 16, signatures 33
                // and 50, uploads 66 and 83; this method never reports 100.
                int globalProgression = (int) ((float) (currentProgression++) / maxProgression * 100.0);
                signingProcess.setProgress(globalProgression, Progress.Phase.download, 0.0f);

                FileDownloader fileDownloader = new FileDownloader(
                        item.getURL(),
                        new ProgressionObserver(signingProcess, Progress.Phase.download, globalProgression)
                );

                // An item's own signature position wins, and the default from the request is used
                // only when the item has none.
                downloadedFiles.add(new TempFile(
                        fileDownloader.download(),
                        item.getName(),
                        item.getIdGedDocument(),
                        item.getUserName(),
                        item.getSignaturePosition() == null ? signaturePosition : item.getSignaturePosition()
                ));

                DropNSignManager.getDSLogger().info("ServletSign | Download - File downloaded: " + item.getName());
            }

            /* Signing */

            DropNSignManager.getDSLogger().info("ServletSign | Sign - Start");

            // The certificate is resolved once, after every download has finished, and reused for
            // all files; if it cannot be obtained, nothing is signed or uploaded.
            ValidatedCertificate validatedCertificate = DropNSignManager.getManager().getValidatedCertificate(idCertificate, euTrustedListServletURL);

            List<TempFile> signedFiles = new LinkedList<>();

            for (TempFile downloadedFile : downloadedFiles) {

                // Signing has no observer, so its phase progress stays at the zero written here
                // for the whole step.
                int globalProgression = (int) ((float) (currentProgression++) / maxProgression * 100.0);
                signingProcess.setProgress(globalProgression, Progress.Phase.signature, 0.0f);

                FileSignerPades fileSigner = new FileSignerPades(
                        downloadedFile.getFile(),
                        validatedCertificate,
                        downloadedFile.getSignaturePosition()
                );

                DSSDocument signedDocument = fileSigner.sign();
                // The signed document goes to a fresh temporary file, and the name, document ID,
                // user name and position are carried over from the download.
                File file = FileSigner.createTempFile(signedDocument);

                signedFiles.add(new TempFile(
                        file,
                        downloadedFile.getName(),
                        downloadedFile.getIdGedDocument(),
                        downloadedFile.getUserName(),
                        downloadedFile.getSignaturePosition()
                ));

                DropNSignManager.getDSLogger().info("ServletSign | Sign - File signed: " + downloadedFile.getName());
            }

            /* Files upload */

            DropNSignManager.getDSLogger().info("ServletSign | Upload - Start");

            for (TempFile signedFile : signedFiles) {

                int globalProgression = (int) ((float) (currentProgression++) / maxProgression * 100.0);
                signingProcess.setProgress(globalProgression, Progress.Phase.upload, 0.0f);

                // Only the document ID and user name are sent as attributes with the file; the
                // name and position are not.
                JSONObject attributes = new JSONObject()
                        .put("idGedDocument", signedFile.getIdGedDocument())
                        .put("userName", signedFile.getUserName());

                FileUploader fileUploader = new FileUploader(
                        signedFile.getFile(),
                        attributes,
                        SPLIT_SIZE,
                        uploadURL,
                        null,
                        new ProgressionObserver(signingProcess, Progress.Phase.upload, globalProgression)
                );

                // Uploads run one file at a time. If one fails, the files before it are already
                // uploaded, the rest are not, and the client gets an exception rather than a
                // partial status.
                fileUploader.upload();

                DropNSignManager.getDSLogger().info("ServletSign | Upload - File uploaded: " + signedFile.getName());
            }

            /* Creating and returning the answer */

            JSONObject result = new JSONObject();
            // The answer holds only status ok; failures never reach this point because they leave
            // through the exception below.
            result.put("status", "ok");

            return result.toString();

        } catch (Exception e) {
            DropNSignManager.getDSLogger().error("ServletSign exception", e);
            throw new ServletException(e);
        }
    }
}
