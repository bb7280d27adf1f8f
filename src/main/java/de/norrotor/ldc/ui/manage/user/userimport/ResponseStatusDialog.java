/*
 * Shows the outcome of a user import in a dialog, built from a list of response statuses, a
 * dry-run flag and the numbers of students and teachers the import would delete. buildContent
 * places whatever buildTree returns in a scroll pane above a close button bar. buildTree picks one
 * of three views. If any status is a warning, error or fatal, it shows a fully expanded tree of
 * the problem statuses and their JSON data. Otherwise, for a dry run whose deletion share passes a
 * threshold, it shows a warning panel. In every other case it shows a single success node. The
 * statuses are stored as given and only read when the content is built.
 */
package de.norrotor.ldc.ui.manage.user.userimport;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractDialog;
import com.jgoodies.uif.util.Resizer;
import com.jgoodies.uifextras.panel.HeaderPanel;

import de.norrotor.ldc.domain.comparator.GroupComparator;
import de.norrotor.ldc.domain.comparator.UserComparator;
import de.norrotor.ldc.domain.filter.GroupFilter;
import de.norrotor.ldc.domain.filter.UserFilter;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.persistence.protocol.ResponseStatus;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.provider.ResponseStatusProvider;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.utils.filter.Filters;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.swingx.JXTree;
import org.jdesktop.swingx.renderer.DefaultTreeRenderer;

public class ResponseStatusDialog extends AbstractDialog {
    private static final long serialVersionUID = -6538395697464641165L;

    /**
     * Number of students the import deletes; buildTree divides it by the repository's student
     * count to test the threshold and compute the shown percentage.
     */
    private int deletedStudents;

    /**
     * Number of teachers the import deletes, used the same way as deletedStudents against the
     * repository's teacher count.
     */
    private int deletedTeachers;

    /**
     * Only when true does buildTree compare the deletion counts against the repository totals.
     */
    private boolean dryRun;

    private final List<ResponseStatus> states;

    /**
     * Resolves the window behind the event through UiUtils.findWindow and picks the matching
     * constructor, because the superclass takes either a Dialog or a Frame owner. Any other
     * result, including null, falls through to a null Frame owner.
     */
    public static ResponseStatusDialog createInstance(final EventObject _eo, final List<ResponseStatus> _states,
            final boolean dryRun, final int deletedStudents, final int deletedTeachers) {
        ResponseStatusDialog instance = null;
        final Window owner = UiUtils.findWindow(_eo);

        if (owner instanceof Dialog) {
            instance = new ResponseStatusDialog((Dialog) owner, _states, dryRun, deletedStudents, deletedTeachers);
        } else if (owner instanceof Frame) {
            instance = new ResponseStatusDialog((Frame) owner, _states, dryRun, deletedStudents, deletedTeachers);
        } else {
            instance = new ResponseStatusDialog((Frame) null, _states, dryRun, deletedStudents, deletedTeachers);
        }

        return instance;
    }

    private ResponseStatusDialog(final Dialog _owner, final List<ResponseStatus> _states, final boolean dryRun,
            final int deletedStudents, final int deletedTeachers) {
        super(_owner);
        this.deletedStudents = deletedStudents;
        this.deletedTeachers = deletedTeachers;
        this.dryRun = dryRun;
        this.states = _states;
    }

    private ResponseStatusDialog(final Frame _owner, final List<ResponseStatus> _states, final boolean dryRun,
            final int deletedStudents, final int deletedTeachers) {
        super(_owner);
        this.deletedStudents = deletedStudents;
        this.deletedTeachers = deletedTeachers;
        this.dryRun = dryRun;
        this.states = _states;
    }

    /**
     * Recursively copies a JSON value into tree nodes. Each array element and each object entry
     * becomes a new child, which is added to the parent after its own subtree is built. An object
     * entry's child is labelled with its key, but a primitive replaces the label of the node it is
     * appended to. So {"uid":"abc"} yields a child showing "abc", not "uid". A JSON null adds
     * nothing, so a null array element leaves an empty, unlabelled child.
     */
    private void appendJsonElement(final DefaultMutableTreeNode _parent, final JsonElement _element) {
        if (_element.isJsonArray()) {
            for (final JsonElement element : (JsonArray) _element) {
                final DefaultMutableTreeNode node = new DefaultMutableTreeNode();
                appendJsonElement(node, element);
                _parent.add(node);
            }
        } else if (!_element.isJsonNull()) {
            if (_element.isJsonObject()) {
                for (final Map.Entry<String, JsonElement> entry : ((JsonObject) _element).entrySet()) {
                    final DefaultMutableTreeNode node = new DefaultMutableTreeNode(entry.getKey());
                    appendJsonElement(node, entry.getValue());
                    _parent.add(node);
                }
            } else if (_element.isJsonPrimitive()) {
                // Replaces the parent's label rather than adding a child. If a status's data is
                // itself a primitive, this overwrites the status object on that node.
                _parent.setUserObject(_element.getAsString());
            }
        }
    }

    @Override
    protected JComponent buildContent() {
        final String columns = "f:m:g";
        // Row 1 fills and grows from 200dlu to hold the tree, row 2 is a gap and row 3 takes the
        // button bar at its preferred height.
        final String rows = "f:200dlu:g, $lg, p";
        final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        final PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        final CellConstraints cc = new CellConstraints();
        builder.add(new JScrollPane(buildTree()), cc.rc(1, 1));
        builder.add(buildButtonBarWithClose(), cc.rc(3, 1));
        return builder.getPanel();
    }

    @Override
    protected JComponent buildHeader() {
        return new HeaderPanel(I18N.getLocalizedString("view.responseStatusDialog.title"), "",
                IconUtils.getPNG("ok{64}"));
    }

    /**
     * Builds a warning icon beside an HTML message that shows the larger of the two deletion
     * percentages, each truncated to an int. For example, 50 of 120 students gives 41 and 2 of 40
     * teachers gives 5, so 41% is shown. The panel is returned inside a borderless scroll pane
     * that scrolls as needed.
     */
    private JComponent buildLimitExceededTree(final int studentsCount, final int teachersCount) {
        final String columns = "p, $ug, f:p:g";
        final String rows = "p";
        final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        final PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        final CellConstraints cc = new CellConstraints();
        builder.add(new JLabel(IconUtils.getPNG("warning")), cc.rc(1, 1));
        builder.add(new JLabel("<html>Die Anzahl an Benutzern, die gelöscht werden sollen, ist ungewöhnlich"
                + "<br>hoch und liegt bei <b>" + Integer.max((int) (deletedStudents * 100.0 / studentsCount),
                        (int) (deletedTeachers * 100.0 / teachersCount))
                + "%</b>.<br><br><font color=\"red\">Bitte prüfen Sie nochmals Ihre Importlisten sowie die Spaltenzuordnung"
                + "<br>auf Richtigkeit.</font><br><br>Wenn Sie fortfahren, wird es zu einem unwiderruflichen Datenverlust"
                + "<br>kommen, der möglicherweise nicht beabsichtigt ist!</html>"),
                cc.rc(1, 3));
        final JScrollPane scrollPane = new JScrollPane(builder.getPanel(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(Borders.EMPTY_BORDER);
        return scrollPane;
    }

    /**
     * Ignores the states and shows one SUCCESS node under a hidden root, drawn by
     * ResponseStatusProvider.
     */
    private JComponent buildOkTree() {
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        root.add(new DefaultMutableTreeNode(ResponseStatus.SUCCESS));
        final JXTree tree = new JXTree(root);
        tree.setCellRenderer(new DefaultTreeRenderer(new ResponseStatusProvider()));
        tree.setRootVisible(false);
        return tree;
    }

    /**
     * The status scan comes first, so a single warning, error or fatal status shows the problem
     * tree even in a dry run that would pass the deletion check.
     */
    private JComponent buildTree() {
        for (final ResponseStatus status : states) {
            if (ResponseStatus.isWarning(status) || ResponseStatus.isError(status) || ResponseStatus.isFatal(status)) {
                return buildWarningErrorFatalTree();
            }
        }
        // Totals are read from the default repositories at the moment the dialog content is built,
        // not when the import ran.
        if (dryRun) {
            final int classesCount = Filters.filterAsList(
                    RepositoryContext.getDefaultGroups().getBeans(GroupComparator.CN), GroupFilter.CLASSES).size();
            final int studentsCount = Filters.filterAsList(
                    RepositoryContext.getDefaultUsers().getBeans(UserComparator.UID), UserFilter.STUDENT).size();
            final int teachersCount = Filters.filterAsList(
                    RepositoryContext.getDefaultUsers().getBeans(UserComparator.UID), UserFilter.TEACHER).size();
            // With 16 to 49 classes, the student limit is 20%. With any other class count it is
            // 40%, and teachers trip the check at 10% regardless. For example, 100 of 500 students
            // deleted (20%) triggers the warning with 30 classes but not with 10, unless the
            // teacher share reaches 10%.
            if (((classesCount <= 15 || classesCount >= 50) && (deletedStudents * 100.0 / studentsCount >= 40.0))
                    || ((classesCount > 15 && classesCount < 50) && (deletedStudents * 100.0 / studentsCount >= 20.0))
                    || ((deletedTeachers * 100.0 / teachersCount >= 10.0))) {

                return buildLimitExceededTree(studentsCount, teachersCount);
            }
        }
        return buildOkTree();
    }

    /**
     * Adds every status that is neither info nor ok as a child of a hidden root, with its JSON
     * data, if any, expanded beneath it by appendJsonElement.
     */
    private JComponent buildWarningErrorFatalTree() {
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        for (final ResponseStatus status : states) {
            if (!ResponseStatus.isInfo(status) && !ResponseStatus.isOk(status)) {
                final DefaultMutableTreeNode node = new DefaultMutableTreeNode(status);
                root.add(node);
                // A status without data stays a leaf node.
                if (status.getData() == null) {
                    continue;
                }
                appendJsonElement(node, status.getData());
            }
        }
        final JTree tree = new JTree(root);
        tree.setCellRenderer(new DefaultTreeRenderer(new ResponseStatusProvider()));
        tree.setExpandsSelectedPaths(true);
        tree.setRootVisible(false);
        tree.setScrollsOnExpand(true);
        tree.setShowsRootHandles(true);
        // getRowCount is read again on each pass, so rows revealed by an expansion are expanded
        // too, and the whole tree ends up open.
        for (int i = 0; i < tree.getRowCount(); ++i) {
            tree.expandRow(i);
        }
        return tree;
    }

    @Override
    protected void resizeHook(final JComponent _component) {
        // Sizes the dialog with the 4:3 preset of Resizer.
        Resizer.FOUR2THREE.resize(_component);
    }
}
