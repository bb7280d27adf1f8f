/*
 * Sends local files and directory trees to a set of recipient users through a fixed series of
 * blocking server requests. distribute checks the recipients and files and builds a map from
 * relative path to file metadata. It then checks the total size against server limits, sends the
 * map and gets back an id plus the paths the server still needs. Next it uploads those files,
 * activates the distribution for the recipients' UIDs and finally requests cleanup for that id.
 * During activation, the server's file_exists queries are answered through a modal
 * FileExistsDialog whose choice is written back on the connection.
 */
package de.norrotor.ldc.ui;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractDialog;
import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;
import com.jgoodies.uif.util.WindowUtils;
import com.jgoodies.uifextras.panel.HeaderPanel;

import de.norrotor.ldc.domain.DistributeActivateOption;
import de.norrotor.ldc.domain.DistributeInfo;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.converter.UserConverter;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.persistence.net.CommunicationManager;
import de.norrotor.ldc.persistence.net.Worker;
import de.norrotor.ldc.persistence.protocol.ActionStatusLogger;
import de.norrotor.ldc.persistence.protocol.Command;
import de.norrotor.ldc.persistence.protocol.JsonProcessorAdapter;
import de.norrotor.ldc.persistence.protocol.Request;
import de.norrotor.ldc.persistence.protocol.Response;
import de.norrotor.ldc.persistence.protocol.ResponseAction;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.utils.StringUtils;
import de.norrotor.utils.logging.LogUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Distributes the given files to the given users.
 * 
 */
public class FilesDistributor {

	private static final Logger LOGGER = LogUtils.getLogger(FilesDistributor.class);
	/**
	 * Keys shared by the per-file maps built in getFileInfo, by request payloads and by the
	 * server's JSON reply, which is read through PROPERTYNAME_ID and PROPERTYNAME_FILES.
	 */
	public static final String PROPERTYNAME_FILES = "files";
	public static final String PROPERTYNAME_ID = "id";
	public static final String PROPERTYNAME_LAST_MODIFIED = "lastModified";
	public static final String PROPERTYNAME_PATH = "path";
	public static final String PROPERTYNAME_SIZE = "size";
	public static final String PROPERTYNAME_USERS = "users";

	/**
	 * Sends the distribution id and the recipients' UIDs.
	 */
	private static void activate(final ActionEvent _ae, final String _id, List<User> _users) throws IOException {
		Request request = new Request(Command.DISTRIBUTE_ACTIVATE);
		request.putEncodedData(PROPERTYNAME_ID, _id);
		request.putEncodedData(PROPERTYNAME_USERS, StringUtils.convert(_users, UserConverter.UID));
		// Blocks until the server finishes, while the processor answers any file_exists queries. A
		// failed response, an interruption or an execution failure all end as IOException, and the
		// thread's interrupt flag is restored first.
		Worker worker = CommunicationManager.getInstance().request(request, new DistributeActivateProcessor(_ae));
		try {
			Response response = worker.get();
			if (response.isFailed()) {
				throw new IOException(response.getRequest().getInfo());
			}
		} catch (InterruptedException _ie) {
			LOGGER.log(Level.WARNING, "", _ie);
			Thread.currentThread().interrupt();
			throw new IOException(_ie);
		} catch (ExecutionException _ee) {
			LOGGER.log(Level.WARNING, "", _ee);
			throw new IOException(_ee);
		}
	}

	/**
	 * Sizes are read again from disk at each stored canonical path rather than taken from the
	 * stored size strings, so a file gone since listing counts as 0. For example, files of 300 and
	 * 700 bytes give 1000.
	 */
	private static long calculateCumulativeLocalFilesLength(Map<String, Map<String, String>> _localData) {
		long cumulativeLength = 0;
		for (Map.Entry<String, Map<String, String>> entry : _localData.entrySet()) {
			cumulativeLength += new File(entry.getValue().get(PROPERTYNAME_PATH)).length();
		}
		return cumulativeLength;
	}

	/**
	 * Only a failed response throws here; interruption and execution failures are logged and
	 * swallowed, so a cleanup problem of that kind never masks the caller's outcome.
	 */
	private static void cleanup(String _id) throws IOException {
		Request request = new Request(Command.DISTRIBUTE_CLEANUP);
		request.putEncodedData(PROPERTYNAME_ID, _id);
		Worker worker = CommunicationManager.getInstance().request(request, new ActionStatusLogger());
		try {
			Response response = worker.get();
			if (response.isFailed()) {
				throw new IOException(response.getRequest().getInfo());
			}
		} catch (InterruptedException _ie) {
			LOGGER.log(Level.WARNING, "", _ie);
		} catch (ExecutionException _ee) {
			LOGGER.log(Level.WARNING, "", _ee);
		}
	}

	/**
	 * Distributes the given files to the given users.
	 */
	public static void distribute(final ActionEvent _ae, final List<User> _users, final List<File> _files)
			throws IllegalArgumentException, IOException {
		List<User> users = Controller.cleanupUsers(_users);
		// A null or empty list after cleanupUsers, or one that held only the logged-in user, is
		// rejected with the same users.empty message.
		if (null != users && !users.isEmpty()) {
			// the logged-in user is no recipient
			User login = Session.getInstance().getThisUser();
			if (null != login) {
				users.remove(login);
			}
			if (users.isEmpty()) {
				throw new IllegalArgumentException(I18N.getLocalizedString("logging.users.empty"));
			}
		} else {
			throw new IllegalArgumentException(I18N.getLocalizedString("logging.users.empty"));
		}

		if (null == _files || _files.isEmpty()) {
			throw new IllegalArgumentException(I18N.getLocalizedString("logging.files.empty"));
		}

		// localData is empty when no argument is a regular file or a directory holding a non-empty
		// file.
		Map<String, Map<String, String>> localData = getLocalInfo(_files);
		if (localData.isEmpty()) {
			throw new IllegalArgumentException(I18N.getLocalizedString("logging.files.empty"));
		}

		DistributeInfo distributeInfo = getDistributeInfo();
		long cumulativeLocalFilesLength = calculateCumulativeLocalFilesLength(localData);
		// Top-level zero-length files are kept by getLocalInfo, so a selection made only of empty
		// files reaches this check.
		if (0 == cumulativeLocalFilesLength) {
			throw new IllegalArgumentException(I18N.getLocalizedString("logging.files.empty"));
		}

		// Between the limits the user is asked; answering No returns quietly before anything is
		// sent. For example, soft 100 MB, hard 200 MB and total 150 MB show limit 100 MB and
		// exceeded 50 MB.
		if (distributeInfo.getSoftLimit() < cumulativeLocalFilesLength
				&& distributeInfo.getHardLimit() >= cumulativeLocalFilesLength) {
			String exceeded = FileUtils.byteCountToDisplaySize(cumulativeLocalFilesLength
					- distributeInfo.getSoftLimit());
			String limit = FileUtils.byteCountToDisplaySize(distributeInfo.getSoftLimit());
			if (JOptionPane.NO_OPTION == JOptionPane.showConfirmDialog(WindowUtils.getParent(_ae),
					I18N.getLocalizedString("option.distribute.soft_limit_exceeded", limit, exceeded), null,
					JOptionPane.YES_NO_OPTION)) {
				return;
			}
		}

		// Above the hard limit no prompt is offered. For example, hard 200 MB and total 250 MB
		// report 50 MB exceeded.
		if (distributeInfo.getHardLimit() < cumulativeLocalFilesLength) {
			String exceeded = FileUtils.byteCountToDisplaySize(cumulativeLocalFilesLength
					- distributeInfo.getHardLimit());
			String limit = FileUtils.byteCountToDisplaySize(distributeInfo.getHardLimit());
			throw new IllegalArgumentException(I18N.getLocalizedString("logging.distribute.hard_limit_exceeded", limit,
					exceeded));
		}

		final String id;
		// issuedId is set only once the server has issued an id, so cleanup runs after upload or
		// activate fail, but not when no id was obtained.
		String issuedId = null;
		try {
			JsonObject remoteData = getRemoteData(localData);
			// Without an id, issuedId stays null, so the finally block skips cleanup.
			if (!remoteData.has(PROPERTYNAME_ID)) {
				throw new IOException(I18N.getLocalizedString("logging.distribute.id_missing"));
			}
			issuedId = remoteData.get(PROPERTYNAME_ID).getAsString();
			id = issuedId;
			// Upload must follow getRemoteData and precede activate, since both later steps need
			// the issued id and activation expects the content to be present.
			upload(id, remoteData, localData);
			activate(_ae, id, users);
		} finally {
			if (null != issuedId) {
				// An IOException thrown by cleanup here replaces any exception already propagating
				// from upload or activate.
				cleanup(issuedId);
			}
		}
	}

	private static DistributeInfo getDistributeInfo() throws IOException {
		Request request = new Request(Command.DISTRIBUTE_INFO);
		Worker worker = CommunicationManager.getInstance().request(request, new DistributeInfoProcessor());
		try {
			Response response = worker.get();
			if (response.isFailed()) {
				throw new IOException(response.getRequest().getInfo());
			}
			// The processor holds the deserialised limits; it is read only after get() has
			// returned, when the response has been processed.
			return ((DistributeInfoProcessor) worker.getProcessor()).getDistributeInfo();
		} catch (InterruptedException _ie) {
			LOGGER.log(Level.WARNING, "", _ie);
			Thread.currentThread().interrupt();
			throw new IOException(_ie);
		} catch (ExecutionException _ee) {
			LOGGER.log(Level.WARNING, "", _ee);
			throw new IOException(_ee);
		}
	}

	/**
	 * Values are stored as decimal strings: lastModified in whole seconds (5999 ms becomes "5"),
	 * the canonical path and the length in bytes. A null or non-regular file yields null.
	 */
	private static Map<String, String> getFileInfo(final File _file) throws IOException {
		if (_file != null && _file.isFile()) {
			Map<String, String> fileInfo = new HashMap<String, String>();
			fileInfo.put(PROPERTYNAME_LAST_MODIFIED, Long.toString(_file.lastModified() / 1000));
			fileInfo.put(PROPERTYNAME_PATH, _file.getCanonicalPath());
			fileInfo.put(PROPERTYNAME_SIZE, Long.toString(_file.length()));
			return fileInfo;
		}
		return null;
	}

	/**
	 * Directories are walked recursively and only non-empty regular files are kept. Each is keyed
	 * by getRelativePath against the directory's parent, so the key keeps the directory's own
	 * name. Top-level files are keyed by their bare name. A later entry with the same key replaces
	 * an earlier one, and entries that are neither file nor directory are ignored.
	 */
	private static Map<String, Map<String, String>> getLocalInfo(final List<File> _files) throws IOException {
		Map<String, Map<String, String>> data = new HashMap<String, Map<String, String>>();
		for (File rootFile : _files) {
			if (rootFile.isDirectory()) {
				for (Object object : FileUtils.listFiles(rootFile, null, true)) {
					File file = (File) object;
					if (file.isFile() && 0 != file.length()) {
						String relativePath = de.norrotor.utils.FileUtils.getRelativePath(file.getCanonicalFile(),
								rootFile.getParentFile().getCanonicalFile());
						Map<String, String> fileInfo = getFileInfo(file);
						data.put(relativePath, fileInfo);
					}
				}
			} else if (rootFile.isFile()) {
				data.put(rootFile.getName(), getFileInfo(rootFile));
			}
		}
		return data;
	}

	private static JsonObject getRemoteData(final Map<String, Map<String, String>> _data) throws IOException {
		Request request = new Request(Command.DISTRIBUTE_FILES);
		// The whole local map, including canonical paths, goes to the server, which answers with
		// JSON captured by DistributeFilesProcessor.
		request.putEncodedData(PROPERTYNAME_FILES, _data);
		Worker worker = CommunicationManager.getInstance().request(request, new DistributeFilesProcessor());
		try {
			Response response = worker.get();
			if (response.isFailed()) {
				throw new IOException(response.getRequest().getInfo());
			}
			return ((DistributeFilesProcessor) worker.getProcessor()).getJsonObject();
		} catch (InterruptedException _ie) {
			LOGGER.log(Level.WARNING, "", _ie);
			Thread.currentThread().interrupt();
			throw new IOException(_ie);
		} catch (ExecutionException _ee) {
			LOGGER.log(Level.WARNING, "", _ee);
			throw new IOException(_ee);
		}
	}

	/**
	 * Only paths listed in the reply's files array are sent, one DISTRIBUTE_UPLOAD request each,
	 * carrying the id, the relative path as key, the size recorded earlier and the file content as
	 * stream. A missing or non-array files entry means nothing is uploaded, and the first failure
	 * stops the remaining uploads.
	 */
	private static void upload(final String _id, final JsonObject _neededData,
			final Map<String, Map<String, String>> _localData) throws IOException {
		if (_neededData.has(PROPERTYNAME_FILES) && _neededData.get(PROPERTYNAME_FILES).isJsonArray()) {
			for (JsonElement element : _neededData.get(PROPERTYNAME_FILES).getAsJsonArray()) {
				Map<String, String> values = _localData.get(element.getAsString());
				Request request = new Request(Command.DISTRIBUTE_UPLOAD);
				request.putEncodedData(PROPERTYNAME_ID, _id);
				request.putEncodedData(PROPERTYNAME_PATH, element.getAsString());
				request.putEncodedData(PROPERTYNAME_SIZE, values.get(PROPERTYNAME_SIZE));
				InputStream is = null;
				try {
					is = new FileInputStream(new File(values.get(PROPERTYNAME_PATH)));
					request.setIs(is);
					Worker worker = CommunicationManager.getInstance().request(request, new ActionStatusLogger());
					try {
						Response response = worker.get();
						if (response.isFailed()) {
							throw new IOException(response.getRequest().getInfo());
						}
					} catch (InterruptedException _ie) {
						LOGGER.log(Level.WARNING, "", _ie);
						Thread.currentThread().interrupt();
						throw new IOException(_ie);
					} catch (ExecutionException _ee) {
						LOGGER.log(Level.WARNING, "", _ee);
						throw new IOException(_ee);
					}
				} finally {
					// The stream is closed after each request ends, whether it succeeded or
					// failed.
					IOUtils.closeQuietly(is);
				}
			}
		}
	}

	/**
	 * Handles only the query action with sub-action file_exists, both compared case-insensitively.
	 * It replies with one line: the chosen type in lower case, then " -a" if all is set and " -b"
	 * if backup is set, for example "overwrite -b". Every other action goes to ActionStatusLogger.
	 */
	private static class DistributeActivateProcessor extends ActionStatusLogger {

		/**
		 * Event used to find the window that owns the dialog.
		 */
		final EventObject eo;

		DistributeActivateProcessor(EventObject _eo) {
			eo = _eo;
		}

		@Override
		protected void doProcessAction(final ResponseAction _action) {
			if ("query".equalsIgnoreCase(_action.getAction())
					&& "file_exists".equalsIgnoreCase(_action.getSubAction())) {
				Runnable query = new Runnable() {

					@Override
					public void run() {
						FileExistsDialog dialog = FileExistsDialog.createInstance(eo, _action.getText());
						dialog.open();
						getConnection().getWriter().print(dialog.getOption().getType().name().toLowerCase());
						if (dialog.getOption().isAll()) {
							getConnection().getWriter().print(" ");
							getConnection().getWriter().print("-a");
						}
						if (dialog.getOption().isBackup()) {
							getConnection().getWriter().print(" ");
							getConnection().getWriter().print("-b");
						}
						getConnection().getWriter().println();
					}
				};

				// invokeAndWait blocks this processing thread until the dialog closes, so the
				// reply line is written only after the user has chosen.
				if (SwingUtilities.isEventDispatchThread()) {
					query.run();
				} else {
					try {
						SwingUtilities.invokeAndWait(query);
					} catch (Exception _e) {
						LogUtils.getLogger(DistributeActivateProcessor.class).log(Level.WARNING, "", _e);
						getConnection().getWriter().print(" ");
						getConnection().getWriter().print("-a");
						getConnection().getWriter().print(" ");
						getConnection().getWriter().print("-b");
						getConnection().getWriter().println();
					}
				}

			} else {
				super.doProcessAction(_action);
			}
		}
	}

	private static class DistributeFilesProcessor extends JsonProcessorAdapter {

		/**
		 * Holds the last JSON object received; it stays null if none arrived.
		 */
		private JsonObject jsonObject;

		DistributeFilesProcessor() {
			// empty
		}

		JsonObject getJsonObject() {
			return jsonObject;
		}

		@Override
		public void processJson(final JsonObject _object) {
			jsonObject = _object;
		}
	}

	private static class DistributeInfoProcessor extends JsonProcessorAdapter {

		private DistributeInfo distributeInfo;

		DistributeInfoProcessor() {
			// empty
		}

		DistributeInfo getDistributeInfo() {
			return distributeInfo;
		}

		@Override
		public void processJson(final JsonObject _object) {
			// Maps the reply's JSON fields onto DistributeInfo with a default Gson instance.
			distributeInfo = new GsonBuilder().create().fromJson(_object, DistributeInfo.class);
		}
	}

	/**
	 * A dialog where users can decide what happens if one or more files already exist.
	 * 
	 */
	public static class FileExistsDialog extends AbstractDialog {

		private static final long serialVersionUID = 1431963803286136826L;

		/**
		 * The owner is taken from the event's window: a Dialog or a Frame becomes the parent, and
		 * anything else gives an ownerless dialog.
		 */
		public static FileExistsDialog createInstance(final EventObject _eo, final String _message) {
			FileExistsDialog instance = null;
			Window owner = UiUtils.findWindow(_eo);
			if (owner instanceof Dialog) {
				instance = new FileExistsDialog((Dialog) owner, _message);
			} else if (owner instanceof Frame) {
				instance = new FileExistsDialog((Frame) owner, _message);
			} else {
				instance = new FileExistsDialog((Frame) null, _message);
			}
			return instance;
		}

		/**
		 * The adapter is created with change observation on, keeping the two check boxes and the
		 * option's all and backup properties in sync.
		 */
		private BeanAdapter<DistributeActivateOption> adapter;
		private JCheckBox checkAll;
		private JCheckBox checkBackup;

		private String message;

		private DistributeActivateOption option;

		/**
		 * initialize must run before bind, since bind wraps the option and binds the check boxes
		 * that initialize creates.
		 */
		private FileExistsDialog(Dialog _dialog, String _message) {
			super(_dialog);
			this.message = _message;
			initialize();
			bind();
		}

		private FileExistsDialog(Frame _frame, String _message) {
			super(_frame);
			this.message = _message;
			initialize();
			bind();
		}

		/**
		 * Each button records its type on the option and closes the dialog; the processor reads it
		 * after open returns.
		 */
		@Action(name = "abort")
		public void actionAbort() {
			option.setType(DistributeActivateOption.Type.ABORT);
			close();
		}

		@Action(name = "overwrite")
		public void actionOverwrite() {
			option.setType(DistributeActivateOption.Type.OVERWRITE);
			close();
		}

		@Action(name = "skip")
		public void actionSkip() {
			option.setType(DistributeActivateOption.Type.SKIP);
			close();
		}

		private void bind() {
			adapter = new BeanAdapter<DistributeActivateOption>(option, true);
			Bindings.bind(checkAll, adapter.getValueModel("all"));
			Bindings.bind(checkBackup, adapter.getValueModel("backup"));
		}

		@Override
		protected JComponent buildContent() {
			// Uses one column that fills the width and five rows: the all box, a line gap, the
			// backup box, a paragraph gap and the button bar.
			String columns = "f:p:g";
			String rows = "p, $lg, p, $pg, p";
			FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
			PanelBuilder builder = new PanelBuilder(layout);
			CellConstraints cc = new CellConstraints();

			builder.add(checkAll, cc.rc(1, 1));
			builder.add(checkBackup, cc.rc(3, 1));
			builder.add(ButtonBarFactory.buildRightAlignedBar(new JButton(Application.getAction(this, "overwrite")),
					new JButton(Application.getAction(this, "skip")), new JButton(Application.getAction(this, "abort"))),
					cc.rc(5, 1));
			return builder.getPanel();
		}

		@Override
		protected JComponent buildHeader() {
			return new HeaderPanel(message, null, IconUtils.getPNG("file-save-as{64}"));
		}

		@Override
		public void doCancel() {
			option.setType(DistributeActivateOption.Type.ABORT);
			super.doCancel();
		}

		DistributeActivateOption getOption() {
			return option;
		}

		private void initialize() {
			checkAll = new JCheckBox(I18N.getLocalizedString("distributeActivateOption.all"));
			checkBackup = new JCheckBox(I18N.getLocalizedString("distributeActivateOption.backup"));
			option = new DistributeActivateOption();
		}
	}
}
