<?xml version="1.0" encoding="UTF-8"?>
<!-- The viewer's invoice view where the invoice brings no XSL of its own: every element with text, as a table. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" encoding="UTF-8"/>
    <xsl:template match="/">
        <html>
            <head><meta charset="UTF-8"/><title>Invoice</title></head>
            <body style="font-family: sans-serif">
                <table border="1" cellpadding="4" style="border-collapse: collapse">
                    <xsl:for-each select="//*[not(*) and normalize-space(text()) and local-name() != 'X509Certificate' and local-name() != 'SignatureValue' and local-name() != 'DigestValue']">
                        <tr><th align="left"><xsl:value-of select="local-name()"/></th><td><xsl:value-of select="."/></td></tr>
                    </xsl:for-each>
                </table>
            </body>
        </html>
    </xsl:template>
</xsl:stylesheet>
