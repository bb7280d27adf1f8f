/*
 * Holds the parameters of a top query as a bean: ranking criterion, result limit, mimetype, a time
 * range string and a type fixed at construction. Each setter captures the old value, assigns the
 * new one, then fires a property change named by the matching PROPERTYNAME constant. The @Expose
 * marks select the fields Gson writes when it excludes unannotated fields.
 */
package de.norrotor.ldc.ui.analysis.top;

import com.google.gson.annotations.Expose;

import de.norrotor.ldc.domain.AbstractBean;
import de.norrotor.ldc.ui.analysis.surfing.By;
import de.norrotor.ldc.ui.analysis.surfing.Mimetype;
import de.norrotor.ldc.ui.analysis.surfing.Type;

import java.util.Calendar;
import java.util.Date;

public class TopRequest extends AbstractBean {
  public static final String PROPERTYNAME_BY = "by";     
  public static final String PROPERTYNAME_LIMIT = "limit";     
  public static final String PROPERTYNAME_MIMETYPE = "mimetype";     
  public static final String PROPERTYNAME_TIME = "time";     
  
  private static final long serialVersionUID = -6485179397771396329L;

  @Expose
  private By by = By.ACCESS;
  @Expose
  private Integer limit = 20;
  @Expose
  private Mimetype mimetype = Mimetype.WEBPAGE;
  /**
   * Null until a setTime method runs.
   */
  @Expose
  private String time;
  @Expose
  private final Type type;
  
  
  public TopRequest(Type _type) {
    type = _type;
  }
  
  
  public By getBy() {
    return by;
  }

  public Integer getLimit() {
    return limit;
  }

  public Mimetype getMimetype() {
    return mimetype;
  }

  public String getTime() {
    return time;
  }

  public Type getType() {
    return type;
  }
  
  public void setBy(By _by) {
    By old = getBy();
    by = _by;
    firePropertyChange(PROPERTYNAME_BY, old, getBy());
  }

  public void setLimit(Integer _limit) {
    Integer old = getLimit();
    limit = _limit;
    firePropertyChange(PROPERTYNAME_LIMIT, old, getLimit());
  }

  public void setMimetype(Mimetype _mimetype) {
    Mimetype old = getMimetype();
    mimetype = _mimetype;
    firePropertyChange(PROPERTYNAME_MIMETYPE, old, getMimetype());
  }

  /**
   * Sets the time range as "startMillis-endMillis", spanning from the start of
   * the first day to the end of the last day; a null date means today.
   */
  public void setTime(Date _from, Date _until) {
    // getInstance starts from the current moment in the default time zone, so a null date means
    // today and the day boundaries are local.
    Calendar from = Calendar.getInstance();
    if(_from != null)
      from.setTime(_from);
    
    from.set(Calendar.HOUR_OF_DAY, 0);
    from.set(Calendar.MINUTE, 0);
    from.set(Calendar.SECOND, 0);
    from.set(Calendar.MILLISECOND, 0);
    
    Calendar until = Calendar.getInstance();
    if(_until != null)
      until.setTime(_until);
    
    // Only the time-of-day fields change, so each date keeps its own day, and no order between
    // _from and _until is checked.
    until.set(Calendar.HOUR_OF_DAY, 23);
    until.set(Calendar.MINUTE, 59);
    until.set(Calendar.SECOND, 59);
    until.set(Calendar.MILLISECOND, 999);
    
    // Goes through setTime(String) so one change event carries the combined value; for a single
    // day without a clock shift the two numbers differ by 86399999.
    setTime(from.getTime().getTime() + "-" + until.getTime().getTime());
  }

  public void setTime(String _time) {
    String old = getTime();
    time = _time;
    firePropertyChange(PROPERTYNAME_TIME, old, getTime());
  }
}
