/*
 * Map conversions for the two wakelock channel messages and for errors. An error becomes a map
 * with the exception's toString as message, its simple class name as code, and null details.
 */
package wakelock;

import creativemaybeno.wakelock.NoActivityException;

import java.util.HashMap;

public class Messages {
  public static HashMap wrapError(Exception exception) {
    return errorToMap(exception);
  }

  public static HashMap errorToMap(Exception exception) {
    HashMap map = new HashMap();
    map.put("message", exception.toString());
    map.put("code", exception.getClass().getSimpleName());
    map.put("details", null);
    return map;
  }

  public static class ToggleMessage {
    private Boolean enable;

    public Boolean getEnable() {
      return this.enable;
    }

    public HashMap toMap() {
      HashMap map = new HashMap();
      map.put("enable", enable);
      return map;
    }

    public void setEnable(Boolean setterArg) {
      this.enable = setterArg;
    }

    /**
     * A missing enable key leaves the field null. A non-Boolean value throws ClassCastException,
     * which the channel handler reports as an error.
     */
    static ToggleMessage fromMap(HashMap map) {
      ToggleMessage message = new ToggleMessage();
      Object enable = map.get("enable");
      message.enable = (Boolean) enable;
      return message;
    }
  }

  public static class EnabledMessage {
    private Boolean enabled;

    public Boolean getEnabled() {
      return this.enabled;
    }

    public HashMap toMap() {
      HashMap map = new HashMap();
      map.put("enabled", enabled);
      return map;
    }

    public void setEnabled(Boolean setterArg) {
      this.enabled = setterArg;
    }

    /**
     * The enabled key follows the same rules as ToggleMessage.fromMap.
     */
    static EnabledMessage fromMap(HashMap map) {
      EnabledMessage message = new EnabledMessage();
      Object enabled = map.get("enabled");
      message.enabled = (Boolean) enabled;
      return message;
    }
  }

  /**
   * Implemented by the plugin. NoActivityException is thrown when no activity is attached.
   */
  public interface WakelockApi {
    public void toggle(ToggleMessage msg) throws NoActivityException;

    public EnabledMessage isEnabled() throws NoActivityException;
  }
}
