package lib.common.core.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavonex.gameproject.bean.DataBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DataUtil {

    /**
     * Reads a JSON array of levels from the app's assets. A file that cannot be read gives an empty
     * list.
     */
    public static List<DataBean> loadDataList(Context context, String fileName) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8)) {
            List<DataBean> list = new Gson().fromJson(reader, new TypeToken<List<DataBean>>() {
            }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
