/*
 * Collects name-value parameters and sends them through a new JSONParser on each request,
 * returning either parsed JSON or raw text. The list is never cleared, so each request on one
 * instance sends every parameter added so far.
 */
package id.co.seldalor.shoop.kelas;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AksesDataServer {
	private List<NameValuePair> params;
	public AksesDataServer(){
		params=new ArrayList<NameValuePair>();
	}
	public void addParam(String nama_param, String value_param){
		params.add(new BasicNameValuePair(nama_param, value_param));
	}
	public JSONObject getRespon(String url, String method){
		JSONParser jParser=new JSONParser();
		return jParser.makeHttpRequest(url, method, params);
	}
	/**
	 * Same request as above, but the header string is passed to the parser's constructor.
	 */
	public JSONObject getRespon(String url, String method, String header){
		JSONParser jParser=new JSONParser(header);
		return jParser.makeHttpRequest(url, method, params);
	}
	public String getResponText(String url, String method){
		JSONParser jParser=new JSONParser();
		return jParser.makeHttpRequestText(url, method, params);
	}
}
