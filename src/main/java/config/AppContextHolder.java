/*
 * Declares a selection rule over a camera's supported options. ConfigSelector holds one rule per
 * setting, and WeCamera also uses one to pick the camera id.
 */
package config;

import java.util.List;

/**
 * 选择规则：从相机支持的选项中选出一个，没有合适的返回null
 */
public interface AppContextHolder<T> {
    T select(List<T> options);
}
