/*
 * Builds one string in a shared buffer, chaining calls on the same instance and skipping null or
 * empty texts so that no stray separator or title is left behind.
 */
package com.solritec.dropnsign.agent.text;

/**
 * Concatenate texts.<br/>
 * In particular, do not concatenate empty or null texts, or a headline with empty text.
 */
 public class Concatenator
{
  protected StringBuilder sb = new StringBuilder();

  public Concatenator concat (Object text)
  {
    return concat (null, null, text);
  }

  public Concatenator concat (String separator, Object text)
  {
    return concat (separator, null, text);
  }

  /**
   * A separator is added only when the buffer already holds text, so never before the first piece,
   * and the title is dropped together with an empty text.
   */
  public Concatenator concat (String separator, String title, Object text)
  {
    String textString = text != null ? text.toString () : null;
    if ((textString != null) && !"".equals (textString))
    {
      if ((separator != null) && !"".equals (separator) && (sb.length () > 0))
        sb.append (separator);
      if ((title != null) && !"".equals (title.trim ()))
        sb.append (title);
      sb.append (textString);
    }

    return this;
  }

  public Concatenator endWith (Object text)
  {
    String textString = text != null ? text.toString () : null;
    // A blank ending, an empty buffer or a buffer that already ends with the text leaves the
    // buffer unchanged.
    if ((textString != null) && !"".equals (textString.trim ()))
      if ((sb.length () > 0) && !sb.toString ().endsWith (textString))
        sb.append (textString);

    return this;
  }

  @Override
  public String toString ()
  {
    return sb.toString ();
  }
}
