/*
 * A router-registered singleton plugin that starts Raphael memory tracing, writing output into the
 * app's internal "memory" directory, and asks Raphael to print its collected data on demand.
 */
package unnamed;

import com.valdevia.android.file.api.IFileManagerService;
import com.valdevia.router.interfaces.annotation.RouterService;
import com.bytedance.raphael.Raphael;

import java.io.File;

@RouterService(interfaces = {PluginInterface.class, MemoryServiceApi.class}, priority = 3900, singleton = true)
public class RaphaelMemoryService extends BasePlugin implements MemoryServiceApi {

    public RaphaelMemoryService(PluginContext pluginContext) {
        super(pluginContext);
    }

    @Override
    public void startRaphael(String snapshotFileName) {
        // 获得Raphael 启动产物输出位置
        IFileManagerService fileManagerService = ServiceLocator.getService(IFileManagerService.class);
        File memoryDir = fileManagerService.getInternalDir("memory");
        // The mode flags combine MAP64_MODE and ALLOC_MODE with two further numeric flags. The
        // output path comes from IFileManagerService, so that service must be resolvable at call
        // time.
        Raphael.start(Raphael.MAP64_MODE | Raphael.ALLOC_MODE | 0xf0000 | 0x400, memoryDir.getAbsolutePath(), snapshotFileName);
    }

    @Override
    public void printRaphael() {
        Raphael.print();
    }
}
