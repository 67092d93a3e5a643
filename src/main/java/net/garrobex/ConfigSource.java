package net.garrobex;

/**
 * 配置来源
 */
public class ConfigSource {

    /**
     * 配置回调接口
     */
    public interface Source {
    }
}
