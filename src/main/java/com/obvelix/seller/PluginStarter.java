/*
 * Starts the seller plugin installer in the mode named by the first command-line argument: a text
 * installer, or a Swing installer window preceded by a splash screen, with help and version output
 * for the remaining cases. main matches args[0] against fixed option strings, and every unmatched
 * or missing option prints optionStatus and then writeHelp. In GUI mode the order matters: the
 * splash is shown first, the installer frame is built, sized and shown, and only then is the
 * splash frame disposed.
 */
package com.obvelix.seller;

import com.obvelix.seller.install.InstallFrame;
import com.obvelix.seller.install.InstallerConsole;
import com.obvelix.seller.utils.ResizeFrame;
import com.obvelix.seller.utils.SplashWindow;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

/**
 * <p>Description:<br> <br>
 * This class act as the controller class. It has following function:</p>
 * <p>List of functions/class :</p>
 * main( ) -starting point
 * writeHelp() - implementation for option -help
 * optionStatus(String,int) - to display runtime options status
 * versionInfo( ) - to display version_no and version_date
 * 
 * <p><br>Usage :</p>
 * PluginStarter -<option>
  */

public class PluginStarter {

    public PluginStarter(){
    }
    
    public static void main( String [] args ) {

        int argc = args.length;

        System.out.println("Initialise user operating system level.........");
       
        //Check if options are there !
        if (argc > 0) {

		    if (args[0].equals("-help")){
				writeHelp();				        				

   			}else if(args[0].equals("-console")){
   				System.out.println("FPXLog : Running in console mode!!!!!!");
          		// Constructing InstallerConsole is the whole console action; the reference is not
          		// used afterwards.
          		InstallerConsole  ic = new InstallerConsole();
          		
		    }else if(args[0].equals("-gui")){
				optionStatus("GUI mode selected",1);

			   Frame f = null;
            Class cls = PluginStarter.class;
            // The leading slash makes the lookup start at the classpath root rather than this
            // class's package, so the image must sit under /images on the classpath.
            URL url = cls.getResource("/images/installerbgpixanimate.gif");
            if (url != null) {
                try {
                    // Any failure while loading the image or opening the splash is swallowed,
                    // leaving f null so the installer still starts without a splash.
                    Image img = Toolkit.getDefaultToolkit().createImage(url);
                    // bring up the splash screen
                    f = SplashWindow.splash(img);
                } catch (Throwable t) {
                }
            } else {
                System.err.println("Splash image not found");
            }

            //Bring up the main installer window
            try {
                // A Throwable from building, sizing or showing the installer frame is printed and
                // ends the process with exit status 10.
                InstallFrame panel = new InstallFrame();

               ResizeFrame.resizeFrame(panel, "-gui");
               panel.show();
            } catch (Throwable t) {
                t.printStackTrace();
                System.err.flush();
                // an Exception or Error got thrown
                System.exit(10);
            }

            // f stays null when the image was not found or the splash failed, hence the check
            // before disposing.
            if (f != null) {
                f.dispose();
            }


			} else if(args[0].equals("-")){
			      optionStatus("No option found",0);
			      writeHelp();		
	
			} else if(args[0].equals("-ver") || (args[0].equals("-version"))){		
		            versionInfo();
            } else{
            	optionStatus("No option found",0);
           		writeHelp();
           	}
           	
        } else if (argc == 0){
            optionStatus("No option found",0);
            writeHelp();
        }

	}//end of main( )

/******************************************************************************/

	public static void writeHelp(){
		System.out.println("Thank you for using FPX Seller Plugin Installer!");
		System.out.println(" ");
		System.out.println("Running installer in help mode!");
		System.out.println("    option :");
		System.out.println("    -console    To running installer in command console mode");
		System.out.println("    -gui        To running installer in Graphical User Interface mode");
		System.out.println("    -help       To running this help");
	}


	/**
	 * mode 1 selects the GUI line, 2 the console line, and any other value, such as the 0 used for
	 * missing options, keeps the hint to type -help.
	 */
	public static void optionStatus(String msg,int mode){
		String mode_msg = "Please type '-help' to see options available.";
		switch (mode){
			case 1:
				mode_msg = "Running in gui mode..........";
				break;
			case 2:
				mode_msg = "Running in console mode.......";
				break;
			default:
				break;
		}
		System.out.println(" ");
		System.out.println("Option selection status : "+msg+"!!!");
		System.out.println(" ");
		System.out.println(mode_msg);
	}


	public static void versionInfo(){
			System.out.println(" ");
            System.out.println("FPX Seller Plugin [Version 1.0.3.2004]");
            System.out.println(" ");
	}
 
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying the
     * same message, so callers need no try block.
     */
    static Class classForName(String className){
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
