/*
 * Decides whether the current rules grant a privilege, optionally for given recipients, attributes
 * or request parameters. getInstance creates the one instance and registers it with Auth for
 * "privs" changes. propertyChange parses each new JSON object into allow and deny sections, which
 * map each Privilege to the JSON rule arrays whose keys match its template. Every isAuthorized
 * overload returns false while no rules are loaded and checks deny before allow, so a matching
 * deny rule overrides any allow.
 */
package de.norrotor.ldc.security;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.persistence.morpher.SerializableProperties;
import de.norrotor.utils.CollectionUtils;
import de.norrotor.utils.StringUtils;
import de.norrotor.utils.logging.LogUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;

public class SecurityManager implements PropertyChangeListener {

    /**
     * AspectJ advice that logs the arguments and result at FINEST after the list and map
     * isAuthorized overloads return. isAuthorized(Privilege) matches neither pointcut, and the
     * single-recipient overload is logged through the list overload it calls.
     */
    @Aspect
    public static class Logging {

        @AfterReturning(
            pointcut="execution(public boolean SecurityManager.isAuthorized(Privilege, List, String...)) && args(_priv, _objs, _attrs)",
            returning="_authorized"
        )
        public void isAuthorizedLogging(Privilege _priv, List<?> _objs, String[] _attrs, boolean _authorized) {
            LogUtils.getLogger(getClass()).finest(_priv + " " + _objs + " " + Arrays.toString(_attrs) + ": " + _authorized);
        }

        @AfterReturning(
            pointcut="execution(public boolean SecurityManager.isAuthorized(Privilege, Map)) && args(_priv, _params)",
            returning="_authorized"
        )
        public void isAuthorizedLogging(Privilege _priv, Map<String, List<String>> _params, boolean _authorized) {
            LogUtils.getLogger(getClass()).finest(_priv + " " + _params + ": " + _authorized);
        }
    } // class

    /**
     * Rule member, compared ignoring case, whose array holds patterns for the attribute names
     * given to isAuthorized; every other member of a rule names a recipient property.
     */
    public static final String ATTRS = "attrs";
    /**
     * Key prefixes that validateRcptsAndAttrs strips; GROUP_ and USER_ also restrict a condition
     * to Group or User recipients.
     */
    public static final String GROUP_ = "group_";
    private static SecurityManager instance;
    public static final String KEY_ALLOW = "allow";
    public static final String KEY_DENY = "deny";
    public static final String RCPT_ = "rcpt_";
    public static final String USER_ = "user_";

    /**
     * Registration with Auth happens only once, when the instance is created; until "privs"
     * changes, data stays null and every check returns false.
     */
    public static synchronized SecurityManager getInstance() {
        if (instance == null) {
            instance = new SecurityManager();
            Auth.getInstance().addPropertyChangeListener("privs", instance);
        }
        return instance;
    }

    /**
     * Rules per section and privilege, replaced as a whole by propertyChange; null denies
     * everything.
     */
    private EnumMap<Type, EnumMap<Privilege, List<JsonArray>>> data;

    private SecurityManager() {
        super();
    }

    /**
     * Looks only at whether a section has an entry for the privilege and ignores the rules inside
     * it. Example: a deny key "file*" refuses every privilege whose template starts with "file",
     * whatever its rule array holds.
     */
    public boolean isAuthorized(Privilege _priv) {
        boolean _return = false;

        // Read once, so both sections come from the same map even if propertyChange swaps data
        // meanwhile.
        EnumMap<Type, EnumMap<Privilege, List<JsonArray>>> lprivileges = data;
        if (lprivileges == null) { return _return; }

        // deny takes precedence over allow
        EnumMap<Privilege, List<JsonArray>> deny = lprivileges.get(Type.DENY);
        if (deny != null && deny.containsKey(_priv)) { return _return; }
        EnumMap<Privilege, List<JsonArray>> allow = lprivileges.get(Type.ALLOW);
        if (allow != null && allow.containsKey(_priv)) {
            _return = true;
        }

        return _return;
    }

    /**
     * True only if no deny rule matches these recipients and attributes and some allow rule does.
     */
    public boolean isAuthorized(Privilege _priv, List<?> _rcpts, String... _attrs) {
        boolean _return = true;

        EnumMap<Type, EnumMap<Privilege, List<JsonArray>>> lprivileges = data;
        if (lprivileges == null) { return _return = false; }

        // check deny
        _return = !validateRcptsAndAttrs(lprivileges.get(Type.DENY), _priv, _rcpts, _attrs);
        if (!_return) { return _return; }

        // check allow
        _return = validateRcptsAndAttrs(lprivileges.get(Type.ALLOW), _priv, _rcpts, _attrs);

        return _return;
    }

    /**
     * Same deny-then-allow order, but the rules are tested against request parameters, each name
     * mapping to its values.
     */
    public boolean isAuthorized(Privilege _priv, Map<String, List<String>> _params) {
        boolean _return = true;

        EnumMap<Type, EnumMap<Privilege, List<JsonArray>>> lprivileges = data;
        if (lprivileges == null) { return _return = false; }

        // check deny
        _return = !validateParams(lprivileges.get(Type.DENY), _priv, _params);
        if (!_return) { return _return; }

        // check allow
        _return = validateParams(lprivileges.get(Type.ALLOW), _priv, _params);

        return  _return;
    }

    /**
     * Delegates with a one-element list.
     */
    public boolean isAuthorized(Privilege _priv, Object _rcpt, String... _attrs) {
        return isAuthorized(_priv, Collections.singletonList(_rcpt), _attrs);
    }

    /**
     * Turns a rule key into a regular expression by putting a dot before each ?, * and +, so
     * "file*" becomes "file.*". Other characters, such as ".", keep their regex meaning.
     */
    private String prepare(String _key) {
        String key = _key;
        key = key.replaceAll("\\?", ".?");
        key = key.replaceAll("\\*", ".*");
        key = key.replaceAll("\\+", ".+");
        return key;
    }

    /**
     * Tests every key against every Privilege template, so one key can feed several privileges and
     * one privilege can collect arrays from several keys. Non-array values are dropped, and
     * privileges no key matches get no entry, which the validators read as no matching rule.
     */
    private EnumMap<Privilege, List<JsonArray>> preparePrivileges(JsonObject _object) {
        EnumMap<Privilege, List<JsonArray>> privileges = new EnumMap<>(Privilege.class);
        for (Privilege privilege:Privilege.values()) {
            for (Map.Entry<String, JsonElement> entry:_object.entrySet()) {
                // The whole template must match the prepared key.
                if (privilege.getTemplate().matches(prepare(entry.getKey())) && entry.getValue().isJsonArray()) {
                    List<JsonArray> arrays = privileges.get(privilege);
                    if (arrays == null) {
                        arrays = new ArrayList<>();
                        privileges.put(privilege, arrays);
                    }
                    arrays.add(entry.getValue().getAsJsonArray());
                }
            }
        }
        return privileges;
    }

    /**
     * Keeps only object-valued members named "allow" or "deny", ignoring case; a missing section
     * counts as no matching rule.
     */
    private EnumMap<Type, EnumMap<Privilege, List<JsonArray>>> prepareTypes(JsonObject _object) {
        EnumMap<Type, EnumMap<Privilege, List<JsonArray>>> types = new EnumMap<>(Type.class);
        for (Map.Entry<String, JsonElement> entry:_object.getAsJsonObject().entrySet()) {
            if (entry.getValue().isJsonObject()) {
                if (KEY_ALLOW.equalsIgnoreCase(entry.getKey())) {
                    types.put(Type.ALLOW, preparePrivileges(entry.getValue().getAsJsonObject()));
                } else
                if (KEY_DENY.equalsIgnoreCase(entry.getKey())) {
                    types.put(Type.DENY, preparePrivileges(entry.getValue().getAsJsonObject()));
                }
            }
        }
        return types;
    }

    /**
     * The new value must be a JsonObject; null clears data, so every check returns false until
     * rules arrive again.
     */
    @Override
    public void propertyChange(PropertyChangeEvent _evt) {
        JsonObject object = (JsonObject)_evt.getNewValue();
        if (object == null || object.isJsonNull()) {
            data = null;
        } else {
            data = prepareTypes(object);
        }
    }

    /**
     * False if the privilege has no entry. An empty pool or rule array grants at once, and so does
     * an empty rule object when parameters are given. Otherwise some parameter must meet a rule
     * member of the same name whose patterns cover each of its values, compared lower-cased over
     * the whole value. Example: {"name": ["Report.pdf"]} against the rule {"name": ["x.*",
     * "rep.*"]} matches via "rep.*"; adding the value "a.txt" makes that member fail. Non-object
     * rules are skipped.
     */
    private boolean validateParams(EnumMap<Privilege, List<JsonArray>> _map, Privilege _priv, Map<String, List<String>> _params) {
        boolean _return;
        if (_map != null && _map.containsKey(_priv)) {
            List<JsonArray> pool = _map.get(_priv);
            if (CollectionUtils.isEmptyCollection(pool)) {
                // no restrictions
                return _return = true;
            }
            for (JsonArray rules:pool) {
                if (rules.size() == 0) {
                    // no restrictions
                    return _return = true;
                }
                // can be multiples
                for (Map.Entry<String, List<String>> param: _params.entrySet()) {
                    boolean paramMatches = false;
                    for (JsonElement rule:rules) {
                        if (!rule.isJsonObject()) { continue; }
                        if (rule.getAsJsonObject().entrySet().size() == 0) {
                            // no restrictions
                            return _return = true;
                        }
                        for (Map.Entry<String, JsonElement> entry:rule.getAsJsonObject().entrySet()) {
                            if (param.getKey().equals(entry.getKey()) && entry.getValue().isJsonArray()) {
                                // A parameter with no values never matches.
                                boolean valuesMatches = false;
                                for (String value:param.getValue()) {
                                    boolean valueMatches = false;
                                    for (JsonElement elem:entry.getValue().getAsJsonArray()) {
                                        valueMatches = value.toLowerCase().matches(elem.getAsString().toLowerCase());
                                        if (valueMatches) {
                                            break;
                                        }
                                    }
                                    // The first value that matches no pattern ends the loop with
                                    // false.
                                    valuesMatches = valueMatches;
                                    if (!valueMatches) {
                                        break;
                                    }
                                }
                                // OR-ed over members and rules: one matching member anywhere is
                                // enough.
                                paramMatches |= valuesMatches;
                            }
                        }
                    }
                    if (paramMatches) {
                        // we have a match
                        return _return = true;
                    }
                }
            }
        } else {
            return _return = false;
        }
        return _return = false;
    }

    /**
     * A rule object holds conditions that must all hold. The first rule meeting them returns true,
     * and an empty pool, rule array or rule object grants at once. A non-object rule, a non-array
     * "attrs" value or a property with no field on a recipient's class ends the whole check with
     * false, even if a later rule would match.
     */
    private boolean validateRcptsAndAttrs(Map<Privilege, List<JsonArray>> _map, Privilege _priv, List<?> _rcpts, String... _attrs) {
        boolean _return;
        if (_map != null && _map.containsKey(_priv)) {
            List<JsonArray> pool = _map.get(_priv);
            if (CollectionUtils.isEmptyCollection(pool)) {
                // no restrictions
                return _return = true;
            }
            for (JsonArray rules:pool) {
                if (rules.size() == 0) {
                    // no restrictions
                    return _return = true;
                }
                // can be multiples
                for (JsonElement rule:rules) {
                    // every condition must match
                    boolean attrMatches = true;
                    boolean rcptMatches = true;
                    if (rule.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> entry:rule.getAsJsonObject().entrySet()) {
                            if (ATTRS.equalsIgnoreCase(entry.getKey())) {
                                // With no attribute names passed, this condition fails. Example:
                                // the patterns ["mail", "c.*"] accept {"Mail", "cn"} but not
                                // {"Mail", "sn"}.
                                attrMatches = false;
                                if (!entry.getValue().isJsonArray()) {
                                    return false;
                                }
                                for (String attr:_attrs) {
                                    attrMatches = false;
                                    for (JsonElement chunk:entry.getValue().getAsJsonArray()) {
                                        if (attr.toLowerCase().matches(chunk.getAsString().toLowerCase())) {
                                            attrMatches = true;
                                            break;
                                        }
                                    }
                                    if (!attrMatches) {
                                        break;
                                    }
                                }
                            } else {
                                // Passes if every recipient it applies to matches; with no
                                // recipients, or with all of them skipped, it passes.
                                rcptMatches = false;
                                // check recipients (every recipient the
                                // rule applies to must match it)
                                boolean groupMatches = true;
                                boolean userMatches = true;
                                for (Object rcpt:_rcpts) {
                                    // Without a prefix, the condition follows the recipient's own
                                    // type. A recipient that is neither Group nor User is still
                                    // read, but its result changes neither flag.
                                    boolean isGroupRule = rcpt instanceof Group;
                                    boolean isUserRule = rcpt instanceof User;
                                    // Prefixes are stripped in the order rcpt_, group_, user_,
                                    // then "ld". Example: "rcpt_group_name" with the pattern
                                    // "staff.*" skips User recipients and needs each Group's value
                                    // for "name" to match, such as "Staff-A" once lower-cased.
                                    String property = entry.getKey();
                                    if (property.startsWith(RCPT_)) {
                                        property = property.substring(RCPT_.length());
                                    }
                                    if (property.startsWith(GROUP_)) {
                                        property = property.substring(GROUP_.length());
                                        isGroupRule = true;
                                    }
                                    if (property.startsWith(USER_)) {
                                        property = property.substring(USER_.length());
                                        isUserRule = true;
                                    }
                                    if (property.startsWith("ld")) {
                                        property = property.substring("ld".length());
                                    }
                                    if ((isGroupRule && !(rcpt instanceof Group)) || (isUserRule && !(rcpt instanceof User))) {
                                        continue;
                                    }
                                    Field field = SerializableProperties.getSerializableProperty(rcpt.getClass(), property);
                                    if (field == null) {
                                        return false;
                                    }
                                    // If reading the field throws either caught exception, the
                                    // value becomes an empty string, which only patterns such as
                                    // ".*" match.
                                    field.setAccessible(true);
                                    String value = null;
                                    try {
                                        value = StringUtils.morph(field.get(rcpt));
                                    } catch (IllegalArgumentException _iae) {
                                        LogUtils.getLogger(getClass()).log(Level.WARNING, "", _iae);
                                        value = "";
                                    } catch (IllegalAccessException _iae) {
                                        LogUtils.getLogger(getClass()).log(Level.WARNING, "", _iae);
                                        value = "";
                                    }
                                    // A non-array member skips the recipient without touching
                                    // either flag.
                                    if (!entry.getValue().isJsonArray()) {
                                        continue;
                                    }
                                    boolean matches = false;
                                    for (JsonElement element:entry.getValue().getAsJsonArray()) {
                                        matches = value.toLowerCase().matches(element.getAsString().toLowerCase());
                                        if (matches) {
                                            break;
                                        }
                                    }
                                    // Group and user results are kept apart, but both must stay
                                    // true. The first failure stops this loop and, just below, the
                                    // member loop too.
                                    if (isGroupRule) {
                                        groupMatches &= matches;
                                    } else if (isUserRule) {
                                        userMatches &= matches;
                                    }
                                    if (!(groupMatches && userMatches)) {
                                        // stop processing
                                        break;
                                    }
                                }
                                rcptMatches = groupMatches && userMatches;
                                if (!rcptMatches) {
                                    // stop processing
                                    break;
                                }
                            }
                        }
                        if (attrMatches && rcptMatches) {
                            // we have a match
                            return _return = true;
                        }
                    } else {
                        return _return = false;
                    }
                }
            }
        } else {
            return _return = false;
        }
        return _return = false;
    }
}
