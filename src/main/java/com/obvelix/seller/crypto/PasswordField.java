/*
 * Reads one line from standard input as the password while a MaskingThread built from the prompt
 * runs alongside it. main reads two entries and prints whether they are equal.
 */
package com.obvelix.seller.crypto;

import java.io.EOFException;
import java.io.IOException;

/** Utility class to read a password from console with no echo
 *
 */
public class PasswordField {

  public PasswordField(){}

  public String getPassword(String promptMsg) throws IOException
  {
    String password = "";
    MaskingThread et = new MaskingThread(promptMsg);
    et.start();

    char c = 0;
    while (true)
    {
      int read = System.in.read();
      // stopMasking is called after every byte read. A return of -1 means end of stream, which
      // ends the password only if some characters were already read and otherwise throws
      // EOFException.
      et.stopMasking();
      if(read == -1)
      {
        if(password.equals(""))
          throw new EOFException("End of input");
        break;
      }
      c = (char)read;
      // A carriage return consumes one more byte: CR LF ends the line, while CR followed by
      // anything else drops both bytes, e.g. "a\rbc\n" gives "ac".
      if(c == '\r')
      {
        c = (char)System.in.read();
        if(c == '\n')
        {
          break;
        }
        else
        {
          continue;
        }
      }
      else if(c == '\n')
        break;
      else
        password += c;
    }
    return password;
  }

  public static void main(String args[]) throws Exception
  {
    String s1 = null;
    String s2 = null;
    PasswordField pf = null;

    pf = new PasswordField();
    s1 = pf.getPassword("Enter Password : ");

    pf = new PasswordField();
    s2 = pf.getPassword("Re-enter Password : ");

    System.out.println(s1.equals(s2));
  }
}
