/*
 * Offers blacklist candidates derived from one Surfing record's URL and sends the chosen one to
 * the web filter. The candidates are the host's parent domains, from the shortest allowed suffix
 * up to the full host, followed by ever longer path prefixes. Suffixes listed in
 * Surfing.DOMAIN_DENY are skipped. Applying the dialog sends WEBFILTER_URLFILTER_ADD_URL with type
 * "blacklist" and the selected entry.
 */
package de.norrotor.ldc.ui.analysis.surfing;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.looks.plastic.PlasticComboBoxUI;
import com.jgoodies.uifextras.panel.HeaderPanel;

import de.norrotor.ldc.domain.Surfing;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.persistence.net.CommunicationManager;
import de.norrotor.ldc.persistence.protocol.Command;
import de.norrotor.ldc.persistence.protocol.Request;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.dialog.AbstractJavaBeanDialog;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.utils.StringUtils;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

public class URLDialog
extends AbstractJavaBeanDialog<Surfing>
{
	private static final long serialVersionUID = 2398678477316229987L;

	private JComboBox comboURL;

	public URLDialog(final Frame _owner, final Surfing _bean)
	{
		super(_owner, _bean);
	}

	@Override
	protected JComponent buildContent()
	{
		FormLayout layout = new FormLayout("p, $lcg, f:200dlu:g", "p, $pg, p", UiUtils.LAYOUT_MAP);

		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		builder.addLabel("Seite:", cc.rc(1, 1));
		builder.add(getComboURL(), cc.rc(1, 3));

		builder.add(buildButtonBarWithOKCancel(), cc.rcw(3, 1, 3));

		return builder.getPanel();
	}

	@Override
	protected JComponent buildHeader()
	{
		return new HeaderPanel(I18N.getLocalizedString("view.blacklist.title"), null, IconUtils.getPNG(
				"red_pencil{64}"));
	}

	@Override
	public void doApply()
	{
		Request request = new Request(Command.WEBFILTER_URLFILTER_ADD_URL);
		request.putEncodedData("type", "blacklist");
		request.putEncodedData("url", getComboURL().getSelectedItem());

		CommunicationManager.getInstance().request(request);
	}

	public JComboBox getComboURL()
	{
		if (comboURL == null)
		{
			List<String> sites = new ArrayList<String>();
			String domain = getBean().getUrl().replaceFirst(".+://(www\\.)?", "");
			domain = domain.substring(0, domain.indexOf("/") == -1 ? domain.length() : domain.indexOf("/"));
			String[] parts = domain.split("\\.");
			domain = "";
			// Builds suffixes from the last label inward: "org" (skipped, since j is 0), then
			// "example.org", then "a.example.org". After the loop, domain again holds the full
			// host.
			for (int i = parts.length, j = 0; --i >= 0; j++)
			{
				domain = parts[i] + (domain.length() == 0 ? "" : ("." + domain));
				if (j >= 1 && !Surfing.DOMAIN_DENY.contains(domain))
				{
					sites.add(domain);
				}
			}

			// Removes everything up to the first occurrence of the host and an optional slash,
			// then cuts at "?". For example, "x/y?q=1" becomes "x/y", which adds "a.example.org/x"
			// and "a.example.org/x/y".
			String params = getBean().getUrl().replaceFirst(".*?" + Pattern.quote(domain) + "/?", "");
			params = params.substring(0, params.indexOf("?") == -1 ? params.length() : params.indexOf("?"));
			if (!StringUtils.isEmptyString(params))
			{
				parts = params.split("/");
				params = domain;
				for (String part : parts)
				{
					params += ("/" + part);
					sites.add(params);
				}
			}

			comboURL = new JComboBox(sites.toArray(new String[sites.size()]));
			comboURL.setUI(new HScrollableComboUI());
		}
		return comboURL;
	}

	/**
	 * Gives the popup a horizontal scrollbar when needed, so long path entries can be read in
	 * full.
	 */
	private static class HScrollableComboUI
	extends PlasticComboBoxUI
	{
		HScrollableComboUI()
		{
			// intentionally empty
		}

		@Override
		protected ComboPopup createPopup()
		{
			BasicComboPopup bcp = new BasicComboPopup(comboBox)
			{
				private static final long serialVersionUID = 1L;

				@Override
				protected JScrollPane createScroller()
				{
					return new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
							JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				}

			};

			return bcp;
		}
	}
}
