/*
 * Wraps a servlet request so that multipart/form-data fields and uploaded files can be read by
 * name. When a name is not among the parts, it falls back to the plain servlet parameters. The
 * constructor parses the whole body once through getItemList and groups the parts by field name
 * into items, keeping upload order within each name. Every getter then reads that map, and
 * getParameter is the base for the typed getters, which turn missing or unparsable values into the
 * caller's default. Because the body is read during construction, build one instance per request
 * before reading any part.
 */
package com.solritec.dropnsign.agent.io;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Helper class to read all the fields and files on a multipart/form-data 
 * request.
 *
 */
public class MultipartRequest {
    
    /**
     * Helper class to be able to group multiple items of the same name.
     */
    protected class FileItemList {
        /**
         * Parts sharing a field name are appended in the order the parser returned them, so index
         * 0 is the first occurrence of that name.
         */
        protected List<FileItem> items = new LinkedList<FileItem>();
        
        public List<FileItem> getItems() {
            return items;
        }
        
        /**
         * Returns this list so the constructor can create, fill and store a new group in a single
         * put expression.
         */
        public FileItemList add(FileItem itemToAdd) {
            this.items.add(itemToAdd);
            return this;
        }
    }
    
    /**
     * List of fields that were included in the form.
     */
    protected Map<String,FileItemList> items = new HashMap<String,FileItemList>();
    /**
     * Kept for session, attribute and plain-parameter access after the body has been parsed.
     */
    protected HttpServletRequest request;

    
    /**
     * Creates a new MultipartRequest instance, and starts the reading of the
     * multipart/form-data request.
     * 
     * @param request A HttpServletRequest instance.
     * @throws FileUploadException 
     */
    public MultipartRequest(HttpServletRequest request) throws FileUploadException {
        this.request = request;
        // No header encoding is passed, so the upload library's default applies to part headers. A
        // non-multipart request yields null, and the loop below then leaves items empty.
        Iterator<?> iter = getItemList(request, null);        

        while (iter != null && iter.hasNext()) {
            FileItem itemField = (FileItem)iter.next();           
            // The first part with a given name creates its group, and later parts with the same
            // name, such as several files from one input, join that group.
            if (items.containsKey(itemField.getFieldName()))
                items.get(itemField.getFieldName()).add(itemField);
            else
                items.put(itemField.getFieldName(), new FileItemList().add(itemField));
        }
    }    
    
    /**
     * @param sName Name of the field (file).
     * @return The FileItem instance (file) with the given name from the form.
     */
    public FileItem getFileItem(String sName) {
        // Returns the first part with this name. The name must be one of keySet(), because
        // otherwise items.get gives null and this line throws instead of returning null.
        return items.get(sName).getItems().get(0);
    }
    
    /**
     * @param sName Name of the field (file).
     * @return A list of FileItem instances (file) with the given name from the form.
     */
    public List<FileItem> getFileItemList(String sName) {
        // Returns the stored grouped list, not a new one, so changes made by the caller show up in
        // later reads. The same keySet() precondition applies.
        return items.get(sName).getItems();
    }    

    /**
     * 
     * @return Current http session.
     */
    public HttpSession getSession() {
        return request.getSession();
    }
    
    /**
     * 
     * @return Current request.
     */
    public HttpServletRequest getRequest() {
        return request;
    }

    /**
     * 
     * @return Returns the relative path of the servlet that is handling this request.
     */
    public String getServletPath() {
        return request.getServletPath();
    }
    
    /**
     * Adds an attribute to the current request.
     * 
     * @param name Name of the attribute
     * @param value Value of the attribute (any type)
     */
    public void setAttribute(String name, Object value) {
        request.setAttribute(name, value);
    }    
    
    /**
     * 
     * @return A set of the names of all the fields on the request.
     */
    public Set<String> keySet() {
        return items.keySet();
    }
    
    /**
     * 
     * @return A collection of all FileItem instances included in the request.
     */
    public Collection<FileItem> values() {
        // Flattens every group into one list. Names come in HashMap iteration order, which is
        // unspecified, while parts under one name keep their upload order.
        Collection<FileItem> collection = new LinkedList<FileItem>();        
        for (FileItemList list : items.values()) {
            collection.addAll(list.getItems());
        }        
        return collection;
    }

    /**
     * Gets the contents of a field as a String value.
     * 
     * @param sName Name of the field.
     * @return The contents of the field.
     */
    public String getParameter(String sName) {
        FileItem fileItem = null;
        // A missing name makes items.get return null, and the resulting exception is swallowed so
        // fileItem stays null. The request's own parameter is then used instead, for example a
        // query-string value or any field of a non-multipart request.
        try { fileItem = items.get(sName).getItems().get(0); } catch(Exception e) {}
        return fileItem == null ? this.request.getParameter(sName) : getItemString(fileItem);
    }
    
    /**
     * A DiskFileItem whose part declared a charset is decoded with that charset by getString().
     * Any other part is decoded from its raw bytes as UTF-8, so a text field sent without a
     * charset is read as UTF-8.
     */
    private static String getItemString(FileItem fileItem) {
        if (fileItem instanceof DiskFileItem && ((DiskFileItem) fileItem).getCharSet() != null)
            return fileItem.getString();
        return new String(fileItem.get(), StandardCharsets.UTF_8);
    }
    
    /**
     * Gets a list of values of the field with the given name.
     * 
     * @param sName Name of the field.
     * @return The values of the field with the given name.
     */    
    public List<String> getParameterList(String sName) {
        List<String> result = new LinkedList<String>();
        FileItemList list = null;
        // items.get does not throw here, and a null result marks a name that is absent from the
        // multipart body.
        try { list = items.get(sName); } catch(Exception e) {}
        if (list != null) {
            for (FileItem fileItem : list.getItems()) {
                result.add(getItemString(fileItem));
            }
            return result;
        } else if (this.request.getParameterValues(sName) != null) {
            for (String value : this.request.getParameterValues(sName)) {
                result.add(value);
            }
            return result;
        }
        else return result;
    }
    
    /**
     * 
     * @param sName Name of the field.
     * @param sDefaultValue Default value to be returned in case the field doesn't exist.
     * @return A string value contained in the field, or the default value.
     */
    public String getParameter(String sName, String sDefaultValue) {
        String sValue = getParameter(sName);
        
        // Only an absent field yields the default; a field sent empty returns the empty string.
        return sValue == null ? sDefaultValue : sValue;
    }
    
    /**
     * 
     * @param sName Name of the field.
     * @param dDefaultValue Default value to be returned in case the field doesn't exist.
     * @return The contents of the field as a Double value.
     */
    public double getParameterDouble(String sName, double dDefaultValue) {
        try {
            String sValue = getParameter(sName);
            
            // Any parse failure, for example "1,5" or "abc", is caught below and returns the
            // default, the same as an absent field.
            return sValue == null ? dDefaultValue : Double.parseDouble(sValue);
        } catch (Exception e) {
            return dDefaultValue;
        }
    }    
    
    /**
     * 
     * @param sName Name of the field.
     * @param bDefaultValue Default value to be returned in case the field doesn't exist.
     * @return The contents of the field as a Boolean value.
     */
    public boolean getParameterBoolean(String sName, boolean bDefaultValue) {
        try {
            String sValue = getParameter(sName);
            
            // Boolean.valueOf is true only for "true" in any letter case, so any other present
            // value, including "yes" or "1", gives false. The default is used only when the field
            // is absent.
            return sValue == null ? bDefaultValue : Boolean.valueOf(sValue);
        } catch (Exception e) {
            return bDefaultValue;
        }
    }
    
    /**
     * 
     * @param sName Name of the field.
     * @param iDefaultValue Default value to be returned in case the field doesn't exist.
     * @return The contents of the field as an Integer value.
     */
    public int getParameterInt(String sName, int iDefaultValue) {
        try {
            String sValue = getParameter(sName);
            
            // Integer.parseInt rejects surrounding spaces and values outside the int range, so "
            // 7" or "3000000000" fall back to the default.
            return sValue == null ? iDefaultValue : Integer.parseInt(sValue);
        } catch (Exception e) {
            return iDefaultValue;
        }
    }    
    
    /**
     * 
     * @param sName Name of the field.
     * @param lDefaultValue Default value to be returned in case the field doesn't exist.
     * @return The contents of the field as a Long value.
     */
    public long getParameterLong(String sName, long lDefaultValue) {
        try {
            String sValue = getParameter(sName);
            
            // Same rules as getParameterInt but with the long range, so "3000000000" parses here
            // while a decimal such as "3.0" returns the default.
            return sValue == null ? lDefaultValue : Long.parseLong(sValue);
        } catch (Exception e) {
            return lDefaultValue;
        }
    }    
    
    private static Iterator<?> getItemList(HttpServletRequest request, String sHeaderEncoding) throws FileUploadException 
    {
        // Checks for a POST with a multipart content type; any other request returns null, so the
        // caller keeps an empty map.
        boolean isMultipart = ServletFileUpload.isMultipartContent(request);
        
        // The factory configured below keeps parts of up to 10 * 1024 * 1024 = 10485760 bytes in
        // memory and writes larger ones to temporary files. FileItem.get() reads either kind fully
        // into a byte array.
        if (isMultipart)    
        {
            // Create a factory for disk-based file items
            DiskFileItemFactory factory = new DiskFileItemFactory();

            // maximum size that will be stored in memory
            factory.setSizeThreshold(10 * 1024 * 1024);
            
            // Create a new file upload handler
            ServletFileUpload upload = new ServletFileUpload(factory);

            // header encoding, only when given
            if (sHeaderEncoding != null)
            {
                // Never reached from the constructor, which always passes null.
                upload.setHeaderEncoding(sHeaderEncoding);
            }

            // Parse the request
            List<?> items = upload.parseRequest(request);

            // parseRequest reads the entire body at this point. It throws FileUploadException on a
            // malformed body, and that exception propagates out of the constructor.
            return items.iterator();
        }
        else
        {
            return null;
        }
    }
}
