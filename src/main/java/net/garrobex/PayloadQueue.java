/*
 * Turns certificate texts into public-key pins and keeps each result in one of two lists. Both
 * lists grow across calls to add.
 */
package net.garrobex;

import java.util.ArrayList;
import java.util.List;

/**
 * 证书队列，保存证书的公钥标记
 */
public class PayloadQueue {

    public List<String> enabled = new ArrayList<>();

    public List<String> errors = new ArrayList<>();

    /**
     * 添加证书，无法生成标记的条目记为出错
     * @param batch 证书文本的字节数组
     */
    public void add(List<byte[]> batch) {
        for (byte[] item : batch) {
            // Decoded with the platform's default charset.
            String cert = new String(item);
            String pin = CertUtils.publicKeyPin(CertUtils.wrapPem(cert));
            if (pin != null) {
                enabled.add(pin);
            } else {
                // When no pin can be made, the certificate text itself is kept instead of a pin.
                errors.add(cert);
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getEnabled() {
        return enabled;
    }

    public List<String> getErrors() {
        return errors;
    }
}
