package de.norrotor.ldc.wizard.view;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.util.LayoutStyle;
import com.jgoodies.uif.AbstractDialog;
import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;
import com.jgoodies.uif.util.Resizer;
import com.jgoodies.uifextras.panel.HeaderPanel;

import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.view.ExtHeaderPanel;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.ldc.wizard.model.Step;
import de.norrotor.ldc.wizard.model.Wizard;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ListIterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXTitledPanel;

/**
 * The wizard's dialog.
 * @see de.norrotor.ldc.wizard.model.Wizard
 * @see de.norrotor.ldc.wizard.model.Step
 * @see de.norrotor.ldc.wizard.WizardFactory
 */
public class Dialog extends AbstractDialog {

  private static final long serialVersionUID = 1L;

  /**
   * @see #getButtonBack()
   */
  private JButton buttonBack;

  /**
   * @see #getButtonCancel()
   */
  private JButton buttonCancel;

  /**
   * @see #getButtonFinish()
   */
  private JButton buttonFinish;

  /**
   * @see #getButtonNext()
   */
  private JButton buttonNext;

  /**
   * @see #getComponentButtons()
   */
  private JComponent componentButtons;

  /**
   * @see #getComponentContent()
   */
  private JComponent componentContent;

  /**
   * @see #getComponentNavigation()
   */
  private JComponent componentNavigation;

  /**
   * @see #setContentWidth(String)
   * @see #getContentWidth()
   */
  private String contentWidth;

  /**
   * @see #setNavigationWidth(String)
   * @see #getNavigationWidth()
   */
  private String navigationWidth;

  /**
   * @see #setWizard(Wizard)
   * @see #getWizard()
   */
  private Wizard wizard;

  /**
   * Changes the {@link Wizard#getSelection() selection} to its previous. Equals to {@code {@link Wizard#back()}}.
   * @see Wizard#back()
   */
  @Action(name = "wizard.back", enabled = false)
  public void actionBack() {
    // The action starts disabled by its annotation. getButtonBack's listener enables it from
    // canBack() after any wizard property change.
    getWizard().back();
  }

  /**
   * Cancels the dialog.
   * @see #doCancel()
   */
  @Action(name = "wizard.cancel")
  public void actionCancel() {
    doCancel();
  }

  /**
   * Closes the dialog with {@link #doClose()} and then finishes the wizard with {@link Wizard#finish()}.
   * @see Wizard#finish()
   * @see #doClose()
   */
  @Action(name = "wizard.finish", enabled = false)
  public void actionFinish() {
    // The dialog is closed first, so the selected step's submit() runs after doClose() returns.
    doClose();
    getWizard().finish();
  }

  /**
   * Changes the {@link Wizard#getSelection() selection} to its next. Equals to {@code {@link Wizard#next()}}.
   * @see Wizard#next()
   */
  @Action(name = "wizard.next", enabled = false)
  public void actionNext() {
    getWizard().next();
  }

  /**
   * Selects the first {@link Step step}.
   */
  @Override
  protected void build() {
    super.build();
    // This runs after super.build(), so the first step's selection event reaches the listeners the
    // component getters registered. With no steps nothing gets selected.
    getWizard().next();
  }

  protected JComponent buildContent() {
    final String gx = LayoutStyle.getCurrent().getDialogMarginX().encode();

    // The columns are navigation, dialog margin, content. Example: widths "120dlu" and "300dlu"
    // give "120dlu, <margin>, 300dlu".
    final String columns = getNavigationWidth() + ", " + gx + ", " + getContentWidth();
    // The first row grows and fills for the panels, a gap follows, and the last row takes the
    // buttons at preferred height.
    final String rows = "f:m:g, $pg, p";
    final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
    final PanelBuilder builder = new PanelBuilder(layout);
    final CellConstraints cc = new CellConstraints();

    // The navigation spans all three rows of column 1, beside both the content and the buttons.
    // Column 2 stays empty as the gap.
    builder.add(getComponentNavigation(), cc.rchw(1, 1, 3, 1));
    builder.add(getComponentContent(), cc.rc(1, 3));
    builder.add(getComponentButtons(), cc.rc(3, 3));

    return builder.getPanel();
  }

  @Override
  protected JComponent buildHeader() {
    final HeaderPanel hp = new ExtHeaderPanel("", "");
    // The header starts with an empty title and description. Only the title follows the selection,
    // and it needs a non-null selection.
    getWizard().addPropertyChangeListener(Wizard.PROPERTYNAME_SELECTION, new PropertyChangeListener() {
      @Override
      public void propertyChange(final PropertyChangeEvent _evt) {
        hp.setTitle(getWizard().getSelection().getTitle());
      }
    });
    return hp;
  }

  /**
   * Provides the dialog's button for {@link #actionBack()}.
   * @return Button.
   */
  JButton getButtonBack() {
    if (buttonBack == null) {
      buttonBack = new JButton(Application.getAction(this, "wizard.back"));
      // This listens without a property name, so canBack() is recomputed after steps, selection
      // and valid events alike.
      getWizard().addPropertyChangeListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(final PropertyChangeEvent _evt) {
          Application.getAction(Dialog.this, "wizard.back").setEnabled(getWizard().canBack());
        }
      });
    }
    return buttonBack;
  }

  /**
   * Provides the dialog's button for {@link #actionCancel()}.
   * @return Button.
   */
  JButton getButtonCancel() {
    if (buttonCancel == null) {
      buttonCancel = new JButton(Application.getAction(this, "wizard.cancel"));
    }
    return buttonCancel;
  }

  /**
   * Provides the dialog's button for {@link #actionFinish()}.
   * @return Button.
   */
  JButton getButtonFinish() {
    if (buttonFinish == null) {
      buttonFinish = new JButton(Application.getAction(this, "wizard.finish"));
      // On step-list changes the state is computed afresh. On valid events it is taken from the
      // event, and the cast relies on Validator firing Boolean values. Selection changes leave it
      // untouched.
      getWizard().addPropertyChangeListener(Wizard.PROPERTYNAME_STEPS, new PropertyChangeListener() {
        @Override
        public void propertyChange(final PropertyChangeEvent _evt) {
          Application.getAction(Dialog.this, "wizard.finish").setEnabled(getWizard().canFinish());
        }
      });
      getWizard().addPropertyChangeListener(Wizard.PROPERTYNAME_VALID, new PropertyChangeListener() {
        @Override
        public void propertyChange(final PropertyChangeEvent _evt) {
          Application.getAction(Dialog.this, "wizard.finish").setEnabled((Boolean) _evt.getNewValue());
        }
      });
    }
    return buttonFinish;
  }

  /**
   * Provides the dialog's button for {@link #actionNext()}.
   * @return Button.
   */
  JButton getButtonNext() {
    if (buttonNext == null) {
      buttonNext = new JButton(Application.getAction(this, "wizard.next"));
      // A step's setValid reaches this listener only through the wizard's valid event, so Next
      // turns on as soon as the current step becomes valid.
      getWizard().addPropertyChangeListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(final PropertyChangeEvent _evt) {
          Application.getAction(Dialog.this, "wizard.next").setEnabled(getWizard().canNext());
        }
      });
    }
    return buttonNext;
  }

  /**
   * Provides the dialog's button component.
   * @return Button component.
   */
  JComponent getComponentButtons() {
    if (componentButtons == null) {
      // The buttons appear in the order Back, Next, Finish, Cancel.
      componentButtons = ButtonBarFactory.buildRightAlignedBar(getButtonBack(), getButtonNext(), getButtonFinish(),
          getButtonCancel());
    }
    return componentButtons;
  }

  /**
   * Provides the dialog's content component.
   * @return Content component.
   */
  JComponent getComponentContent() {
    if (componentContent == null) {
      componentContent = new JXTitledPanel();
      final Container container = ((JXTitledPanel) componentContent).getContentContainer();
      // BorderLayout lets the selected step's view fill the whole content area.
      container.setLayout(new BorderLayout());
      getWizard().addPropertyChangeListener(Wizard.PROPERTYNAME_SELECTION, new PropertyChangeListener() {
        @Override
        public void propertyChange(final PropertyChangeEvent _evt) {
          revalidateComponentContent();
        }
      });
    }
    return componentContent;
  }

  /**
   * Provides the dialog's navigation component.
   * @return Navigation component.
   */
  JComponent getComponentNavigation() {
    if (componentNavigation == null) {
      componentNavigation = new JXTitledPanel();
      getWizard().addPropertyChangeListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(final PropertyChangeEvent _evt) {
          revalidateComponentNavigation();
        }
      });
    }
    return componentNavigation;
  }

  /**
   * @return Possible content width.
   */
  public String getContentWidth() {
    return contentWidth;
  }

  /**
   * @return Possible navigation width.
   */
  public String getNavigationWidth() {
    return navigationWidth;
  }

  /**
   * Provides the wizard containing all steps.
   * @return Wizard.
   * @see #setWizard(Wizard)
   */
  public Wizard getWizard() {
    return wizard;
  }

  /**
   * Resizes the component to
   * {@link com.jgoodies.uif.util.Resizer#FIVE2FOUR a 5:4 view}.
   */
  protected void resizeHook(final JComponent _component) {
    Resizer.FIVE2FOUR.resize(_component);
  }

  /**
   * Revalidates the content component.
   * @see #getComponentContent()
   * @see #getWizard()
   */
  private void revalidateComponentContent() {
    final Container container = ((JXTitledPanel) getComponentContent()).getContentContainer();
    container.removeAll();
    // This requires a selected step with a non-null view. Only one view is shown at a time because
    // the container is cleared first.
    container.add(getWizard().getSelection().getView(), BorderLayout.CENTER);
    getComponentContent().revalidate();
    getComponentContent().repaint();
  }

  /**
   * Revalidates the navigation component.
   * @see #getComponentNavigation()
   * @see #getWizard()
   */
  private void revalidateComponentNavigation() {
    // The navigation list is rebuilt from scratch on every wizard property change.
    final Container container = ((JXTitledPanel) getComponentNavigation()).getContentContainer();
    container.removeAll();
    container.setLayout(null);

    // There is one column that fills the width from a zero minimum. Rows start empty, since the
    // builder appends one per label.
    final String columns = "f:0dlu:g";
    final String rows = "";
    final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
    final DefaultFormBuilder builder = new DefaultFormBuilder(layout, (JPanel) container);

    builder.setDefaultDialogBorder();
    for (ListIterator<Step> it = getWizard().getSteps().listIterator(); it.hasNext(); ) {
      final Step step = it.next();
      final JLabel label = new JLabel();
      label.setHorizontalTextPosition(JLabel.LEADING);
      // After it.next(), nextIndex() is the 1-based position, so the third step is numbered 3.
      label.setText(I18N.getLocalizedString("wizard.step.title", it.nextIndex(), step.getTitle()));
      label.setToolTipText(step.getTitle());
      if (step.equals(getWizard().getSelection())) {
        Font font = label.getFont();
        // The selected step is 1 point smaller than the default and bold, and the others are 3
        // points smaller. Example: with a 12-point default, 11 bold versus 9.
        font = font.deriveFont(font.getSize2D() - 1);
        font = font.deriveFont(Font.BOLD);
        label.setFont(font);
      } else {
        Font font = label.getFont();
        font = font.deriveFont(font.getSize2D() - 3);
        label.setFont(font);
      }
      if (step.isValid()) {
        label.setIcon(IconUtils.getPNG("ok{16}"));
      } else {
        label.setIcon(IconUtils.getPNG("empty{16}"));
      }
      builder.append(label);
    }
    ((JPanel) container).revalidate();
    ((JPanel) container).repaint();
  }

  /**
   * Sets the content width.
   * @param _contentWidth Possible content width.
   * @see #getContentWidth()
   * @see #setNavigationWidth(String)
   * @see #setWizard(Wizard)
   */
  public void setContentWidth(final String _contentWidth) {
    contentWidth = _contentWidth;
  }

  /**
   * Sets the navigation width.
   * @param _navigationWidth Possible navigation width.
   * @see #getNavigationWidth()
   * @see #setContentWidth(String)
   * @see #setWizard(Wizard)
   */
  public void setNavigationWidth(final String _navigationWidth) {
    navigationWidth = _navigationWidth;
  }

  /**
   * Sets the wizard containing all steps.
   * @param _wizard Wizard.
   * @see #getWizard()
   * @see #setContentWidth(String)
   * @see #setNavigationWidth(String)
   */
  public void setWizard(final Wizard _wizard) {
    // This does not move listeners. The component getters register on the current wizard once, so
    // the wizard must be set before they first run.
    wizard = _wizard;
  }
}
