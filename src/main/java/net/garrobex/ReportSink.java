package net.garrobex;

/**
 * 数据上报接口
 */
public interface ReportSink {
}
