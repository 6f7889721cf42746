/*
 * Reads a JSON request from the file path given as the first argument, or falls back to the
 * built-in sample. It parses the request and passes its text to IMobilityAayuConnector.callAayu,
 * then prints the string that comes back. testInLoop walks every file in a fixed folder and sends
 * each parsed file through an interface client looked up by class name. Both routes read files
 * through getFileContent.
 */
package com.jaltenor.aayucore.wrapper;

import com.evveza.core.common.connector.CalculationWrapper;
import com.evveza.core.exception.MobileAppException;
import com.jaltenor.aayu.exception.AmortException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TestingPurpose {

	public static void main(String[] args) throws AmortException, JSONException, MobileAppException {

		
		String data = "";
		if (args.length < 1) {
			System.out.println("Considering default input string. Please provide input json file path...........");
			System.out.println("\n");
			data = "{\"applications\":[{\"color\":0,\"distance\":0.0,\"isdownloaded\":0,\"tabs\":[{\"subtabs\":[{\"fields\":{\"pmtenor\":\"0\",\"overdrfannualincome\":\"0\",\"steppaytype\":\"\",\"emicommitment\":\"0\",\"skippaytype\":\"\",\"repayvar\":\"\",\"noofadvinst\":\"\",\"maxloangiven\":\"0\",\"emi\":\"0\",\"maxloan\":\"0\",\"netmotherincome\":\"0\",\"myTenor\":\"44\",\"smlnamt\":\"100000\",\"skipinitial1\":\"0\",\"smtenor\":\"10\",\"repayvar1\":\"SKIP\",\"balloonvalper\":\"\",\"totincome\":\"0\",\"segment\":\"\",\"netmincome\":\"0\",\"idfcflag\":\"TNTCAL\",\"stpbasis\":\"\",\"skipratemor\":\"0\",\"elgncome\":\"0\",\"ballonbasis\":\"\",\"emiAmt\":\"10000\",\"balloonval\":\"\",\"custrateind\":\"10\",\"skipinitial\":\"\",\"dbrrate\":\"0\",\"perlkemi\":\"0\"},\"subtabid\":\"productcalgrid\",\"subtabseq\":\"-1\"}],\"tabid\":\"PRODUCTCALCULATOR\",\"tabseq\":\"-1\"}]}]}";
			
		} else {
			data = getFileContent(args[0]);
		}
		// Parsing sits outside the try, so a malformed file throws JSONException out of main. An
		// unreadable file gives an empty string, which fails here too.
		JSONObject object = new JSONObject(data);
		IMobilityAayuConnector obj = new IMobilityAayuConnector();
		// ret stays empty if the call throws, so an empty line is printed after the stack trace.
		String ret = "";
		try {
			ret = obj.callAayu("" + object.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.out.println(ret);
	}
	
	public static void testInLoop() {
		File directory = new File("D:\\Project\\TechSupport\\MobileApps\\Development\\TestSample\\");
		String fileList[] = directory.list();
		// list() returns null when the path is not a readable directory, and then nothing is
		// processed.
		if (fileList == null) return;
		for (String file : fileList) {
			// Each file has its own try, so one failing file does not stop the rest of the loop.
			try {
				String data = getFileContent("D:\\Project\\TechSupport\\MobileApps\\Development\\TestSample\\" + file);
				System.out.println("=================================== Processing " + file + " ================================================");
				JSONObject object = new JSONObject(data);
				CalculationWrapper.getInterfaceClient("com.evveza.core.idfc.interfaces.IDFCAayuCoreImpl")
						.callAayu("" + object.toString());
				System.out.println("=================================== End ================================================");
				System.out.println("\n");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Joins the lines with no separators, so line breaks are dropped. On an IOException the error
	 * is printed and whatever was read so far is returned, which may be empty.
	 */
	public static String getFileContent(String fileName) {
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = null;
		try {
			 reader= new BufferedReader(new FileReader(fileName));
			 String line = null;
			 while ((line = reader.readLine()) != null) {
				 builder.append(line);
			 }
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			// reader is null only when opening the file failed, so close is called only on a
			// reader that was opened.
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return builder.toString();
	}

}
