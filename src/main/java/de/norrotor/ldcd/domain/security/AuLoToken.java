package de.norrotor.ldcd.domain.security;

import java.io.Serializable;

/**
 * Datenobjekt mit den Anmeldedaten des DPO- und des SA-Kontos.
 */
public class AuLoToken implements Serializable {
    
    private static final long serialVersionUID = 2473700648343358037L;
    
    /**
     * onOk in AuthDialogViewController always replaces dpo, but leaves sa null unless radioAll is
     * selected, so readers of this token must handle a null sa.
     */
    private UsernamePasswordToken dpo;
    private UsernamePasswordToken sa;
    
    
    /**
     * @return Token des DPO-Kontos.
     */
    public UsernamePasswordToken getDpo() {
        return this.dpo;
    }
    
    
    /**
     * @return Token des SA-Kontos.
     */
    public UsernamePasswordToken getSa() {
        return this.sa;
    }
    
    
    public void setDpo( UsernamePasswordToken _dpo ) {
        this.dpo = _dpo;
    }
    
    
    public void setSa( UsernamePasswordToken _sa ) {
        this.sa = _sa;
    }
}
