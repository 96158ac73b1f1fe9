/*
 * Reads the first command-line argument and hands control to one of the admin tools: the
 * interactive certificate console, the Swing admin window, the key management menu, a help text or
 * a version line. main prints a banner, matches args[0] against fixed option strings and calls the
 * matching static entry point. Any unmatched option, a bare dash or no argument at all ends in
 * optionStatus followed by writeHelp. The helper methods only print text or size a frame and keep
 * no state, so they can be called in any order.
 */
package com.obvelix.seller;

import com.obvelix.seller.certadmin.CertAdminConsole;
import com.obvelix.seller.certadmin.CertAdminMain;
import com.obvelix.seller.certadmin.CertAdminTool;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

/*
 * <p>Description:<br>
 * FPXAdmin controller class is used to run the admin tool program either by console, GUI or command line</p>
 * <p><br>Usage:</p>
 * Please refer to writeHelp() method
 */
public class FPXAdminTool {

	/**
	 * Constructor
	 */
	public FPXAdminTool() {
	}

	/**
	 * Only args[0] is examined; any further arguments are ignored, and the banner echoes the
	 * chosen mode only when an argument exists.
	 */
	public static void main(String[] args) {
		int argc = args.length;

		System.out.println(" ");
		if (argc > 0) {
			System.out.println("Mode : "+args[0]);
		}
		System.out.println("Initialising FPX Admin Tool version 1.0 option .........");
		System.out.println(" ");
        if (argc > 0) {

   			if (args[0].equals("-help")){
				writeHelp();				        				

   			}else if(args[0].equals("-console")){
   				System.out.println("Running in console mode!");
     			// Touching CertAdminConsole runs its static initializer, which reads
     			// config/plugin.xml and exits the process if that fails, before the menu is drawn.
     			CertAdminConsole.showMenu();

			}else if(args[0].equals("-gui")){
				optionStatus("GUI mode selected",1);

               // CertAdminMain is passed to resizeFrame, which takes a JFrame, so it must be a
               // JFrame subtype.
               CertAdminMain cAdm = new CertAdminMain();

               // The option string has no effect here, since resizeFrame always applies the same
               // size and position.
               resizeFrame(cAdm, "-admin");
               
   	            cAdm.show();

			}else if(args[0].equals("-admin")){
				System.out.println("ADMIN mode selected");
				CertAdminTool.showMenu();		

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

	}

	public static void writeHelp(){
		System.out.println("Thank you for using FPX Plugin Admin Tool!");
		System.out.println(" ");
		System.out.println("Running admin tool in help mode!");
		System.out.println(" ");
		System.out.println("    usage :");
		System.out.println(" java -cp . FPXAdminTool -<option>");
		System.out.println(" ");
		System.out.println(" ");
		System.out.println("    option :");
		System.out.println("    -console    To run installer in command console mode");
		System.out.println("    -gui        To run installer in Graphical User Interface mode");
		System.out.println("    -admin      To run the Key Management Tool");
		System.out.println("    -help       To run this help");
		System.out.println("    -version    To display version of this tool");
		System.out.println(" ");
		System.out.println("Note : Please make sure your path has been set for ");
		System.out.println(" ");
		System.out.println(" PATH       -where your system path inclusive your installed java directory");
		System.out.println(" JAVA_HOME  -where your installed java directory");
		System.out.println(" ");
		System.out.println(" * for -gui option, user are encourage to use j2sdk/jre version 1.4");
		System.out.println("   and above installed in your machine ");
		System.out.println(" ");
		System.out.println("--END of HELP");
	}

	/**
	 * mode picks the last line printed: 1 gives the GUI text, 2 the console text, and any other
	 * value, such as the 0 passed for missing options, keeps the hint to type -help.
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
    * Gives the frame a fixed 500 by 400 pixel size and centres it on the screen; the option
    * argument is never read. On a 1024 by 768 screen the top-left corner lands at (262, 184); on a
    * screen smaller than the frame the offsets become negative.
    */
   public static void resizeFrame(JFrame frame , String option){

      int w = 500; //default width
      int h = 400; //default height

      Dimension dem = Toolkit.getDefaultToolkit().getScreenSize();
      frame.setSize(new Dimension(w,h));

      //default center
      frame.setLocation((dem.width - w)/2, (dem.height - h)/2);
 
	}

}
