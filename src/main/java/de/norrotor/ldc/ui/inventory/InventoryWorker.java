/*
 * Runs in the background and sends each host's hardware inventory to a web API in two passes,
 * "hcl_store" and then "hcl_search". Each response line is parsed as JSON and selected fields are
 * written back into the host's inventory. A setting chooses between a direct HTTP POST and a
 * request through CommunicationManager; both paths share parameter building and result handling.
 * Progress runs from 0 to 49 during the first pass and from 50 to 99 during the second.
 */
package de.norrotor.ldc.ui.inventory;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.Inventory;
import de.norrotor.ldc.persistence.net.CommunicationManager;
import de.norrotor.ldc.persistence.net.Worker;
import de.norrotor.ldc.persistence.protocol.Command;
import de.norrotor.ldc.persistence.protocol.ProcessorAdapter;
import de.norrotor.ldc.persistence.protocol.Request;
import de.norrotor.ldc.persistence.protocol.Response;
import de.norrotor.utils.Settings;
import de.norrotor.utils.logging.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.SwingWorker;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class InventoryWorker extends SwingWorker<Void, Void> {
	private static final String SCHEME = "http";
	/**
	 * These connection settings are read once, when the class loads, so later changes to Settings
	 * do not affect them.
	 */
	private static String HOST = Settings.getString("logoapi.host", "api.hcl-service.example");
	private static int PORT = Settings.getInt("logoapi.port", 80);
	private static boolean DIRECT_ACCESS = Settings.getBoolean("logoapi.directAccess");
	private static final String ENCODING = "UTF-8";
	/**
	 * Only inventory keys that match this whole pattern are sent, for example "cpu_name" or
	 * "disk0_size". All other keys are dropped.
	 */
	private static final String KEY_REGEX = "bios_(date|time|vendor|version)|"
	        + "cpu_(count|l[1,2,3]cache|name|socket|speed|type)|"
	        + "disk\\d_(name|size)|"
	        + "mainboard_(manufacturer|name|version)|memory_(size)|"
	        + "network_(nic)|"
	        + "pci\\d+_(bus|class|deviceid|devicenumber|function|revision|"
	        + "slot|subclass|subdeviceid|subvendorid|vendorid)|"
	        + "rembo_(active_(disk_handlers|options)|disk\\d_speed|"
	        + "network\\d?_(recv_[m,u]|send)|version)|"
	        + "system_(manufacturer|name|version)";
	private final List<Host> hosts;
	/**
	 * Extra parameters added only in the store pass. While null, nothing extra is sent.
	 */
	private Map<String, Object> extData;

	InventoryWorker(final List<Host> _hosts) {
		hosts = _hosts;
	}

	private void directRequest(final String _path, final int _progress, final boolean _useExtData) throws Exception {
		HttpClient client = new DefaultHttpClient();

		try {
			for (int i = 0; !isCancelled() && i < getHosts().size(); i++) {
				Host host = getHosts().get(i);

				// Integer progress within this pass's half. For example, with 4 hosts and i = 2,
				// it is _progress + 100 / 4 = _progress + 25. An empty host list never enters the
				// loop, so there is no division by zero.
				setProgress(_progress + ((i * 50) / getHosts().size()));

				// Hosts with no inventory entries are skipped and get no request.
				if (host.getHostInfo().getInventory().getContent().isEmpty()) {
					continue;
				}

				List<NameValuePair> params = getParams(host);

				if (_useExtData && (getExtData() != null)) {
					for (Map.Entry<String, Object> entry : getExtData().entrySet()) {
						// Null values are left out because the parameters need toString.
						if (entry.getValue() == null) {
							continue;
						}

						params.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
					}
				}

				// The parameters travel as the form body of the POST.
				URI uri = URIUtils.createURI(SCHEME, HOST, PORT, _path, null, null);
				HttpPost post = new HttpPost(uri);
				post.setEntity(new UrlEncodedFormEntity(params, ENCODING));
				HttpResponse response = client.execute(post);
				HttpEntity entity = response.getEntity();

				if (entity != null) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));

					try {
						for (String line = null; (line = reader.readLine()) != null;) {
							// Every line of the body is treated as a separate JSON result for this
							// host.
							processSearchResult(host, line);
						}
					} finally {
						reader.close();
					}
				}
			}
		} finally {
			// Runs even when a request throws, so the client's connections are always closed.
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	protected Void doInBackground() throws Exception {
		try {
			// Store always runs before search. An exception in either pass reaches the catch
			// below, which ends the whole run, including any hosts not yet processed.
			if (DIRECT_ACCESS) {
				directRequest("hcl_store", 0, true);
				directRequest("hcl_search", 50, false);
			} else {
				indirectRequest("hcl_store", 0, true);
				indirectRequest("hcl_search", 50, false);
			}
		} catch (Exception _e) {
			LogUtils.getLogger(getClass()).log(Level.SEVERE, "", _e);
		}

		return null;
	}

	Map<String, Object> getExtData() {
		return extData;
	}

	List<Host> getHosts() {
		return hosts;
	}

	private List<NameValuePair> getParams(final Host _host) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		for (Map.Entry<String, Inventory.Value> entry : _host.getHostInfo().getInventory().getContent().entrySet()) {
			String key = entry.getValue().getAttribute_key();
			String value = entry.getValue().getAttribute_value();
			// The unit is looked up by key; null means no suffix. For example, value "512" with
			// unit "MB" is sent as "512MB".
			String unit = InventoryTable.imap.getColumnIs_unit(key);

			if (!key.matches(KEY_REGEX)) {
				continue;
			}

			params.add(new BasicNameValuePair(key, value + (unit == null ? "" : unit)));
		}

		return params;
	}

	private void indirectRequest(final String _action, final int _progress, final boolean _useExtData) throws Exception {
		for (int i = 0; !isCancelled() && i < getHosts().size(); i++) {
			final Host host = getHosts().get(i);

			setProgress(_progress + ((i * 50) / getHosts().size()));

			if (host.getHostInfo().getInventory().getContent().isEmpty()) {
				continue;
			}

			List<NameValuePair> params = getParams(host);

			if (_useExtData && (getExtData() != null)) {
				for (Map.Entry<String, Object> entry : getExtData().entrySet()) {
					if (entry.getValue() == null) {
						continue;
					}

					params.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
				}
			}

			Request request = new Request(Command.WEBAPI_REQUEST);
			request.putEncodedData("action", _action);
			// Parameters go as a map, so when a name appears twice, the later value wins.
			request.putEncodedData(toMap(params));

			Worker worker = CommunicationManager.getInstance().request(request, new ProcessorAdapter() {
				@Override
				public void processLine(final String _line) {
					processSearchResult(host, _line);
				}
			});

			Response response = null;
			// Blocks this background thread until the response arrives. The processor has already
			// fed each line to processSearchResult by the time the result is available.
			response = worker.get();

			if (response.isFailed()) {
				// A failed response aborts the remaining hosts and the search pass, through the
				// catch in doInBackground.
				throw new Exception(response.getRequest().getInfo());
			}
		}
	}

	void processSearchResult(final Host _host, final String _line) {
		// A missing host or line is ignored. Valid JSON that is not an object is also ignored
		// below.
		if ((_host == null) || (_line == null)) {
			return;
		}

		try {
			JsonElement element = new JsonParser().parse(_line);

			if (element.isJsonObject()) {
				saveValues(_host, element.getAsJsonObject());
			}
		} catch (JsonParseException _jpe) {
			// A malformed line is logged and skipped, and the remaining lines are still read.
			LogUtils.getLogger(getClass()).log(Level.SEVERE, "", _jpe);
		}
	}

	private void saveValue(final Host _host, final JsonObject _jobj, final String _key) {
		// Absent keys and JSON nulls leave the host's inventory untouched.
		if (!_jobj.has(_key) || _jobj.get(_key).isJsonNull()) {
			return;
		}

		Inventory.Value value = new Inventory.Value();

		value.setAttribute_key(_key);
		value.setAttribute_value(_jobj.get(_key).getAsString());
		_host.getHostInfo().getInventory().putEntry(value);
	}

	private void saveValues(final Host _host, final JsonObject _jobj) {
		// Copies only these eight result keys; any other fields in the object are ignored.
		saveValue(_host, _jobj, "rel_rembo_disk_speed");
		saveValue(_host, _jobj, "rel_rembo_disk_speeds");
		saveValue(_host, _jobj, "rel_rembo_network_recv_m");
		saveValue(_host, _jobj, "rel_rembo_network_send");
		saveValue(_host, _jobj, "rel_rembo_network_recv_u");
		saveValue(_host, _jobj, "rel_rembo_network_speeds");
		saveValue(_host, _jobj, "rel_rembo_disk_handlers");
		saveValue(_host, _jobj, "rel_rembo_disk_options");
	}

	void setExtData(final Map<String, Object> _extData) {
		extData = _extData;
	}

	private Map<String, Object> toMap(final List<NameValuePair> _params) {
		Map<String, Object> map = new HashMap<String, Object>();

		for (NameValuePair nvp : _params) {
			map.put(nvp.getName(), nvp.getValue());
		}

		return map;
	}
}
