/*
 * Maps each tag kind to its XML element name, the first four with the ds prefix; getTagName
 * returns that name.
 */
package pl.com.dorlalor.secapp.types;

public enum XadESSignatureTagName {
	Object("ds:Object"),
	Signature("ds:Signature"),
	XPath("ds:XPath"), 
    Transform("ds:Transform"), 
	Multiple_Enveloping_Signatures("Signatures");
    
	private String tagNameString = null;
	
    private XadESSignatureTagName(String tagName) {
        this.tagNameString = tagName;
    }
    
    public String getTagName() {
    	return this.tagNameString;
    }
}
