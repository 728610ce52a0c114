// Stand-in for the photo picker library (me.iwf.photopicker), written for this project: a grid of the
// image files on the device (MediaStore, else the DCIM and Pictures folders of external storage). Taps
// pick up to the max count; "完成" returns the picked paths under SELECTED_PHOTOS and the first one under
// file_path. With a max count of 1 a tap returns at once. No camera entry is offered.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class PhotoPickerActivity extends Activity {

    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String KEY_FILE_PATH = "file_path";

    private final List<String> photos = new ArrayList<>();
    private final LinkedHashSet<String> selected = new LinkedHashSet<>();
    private int maxCount;
    private Button done;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxCount = Math.max(1, intent.getIntExtra(EXTRA_MAX_COUNT, 9));
        ArrayList<String> already = intent.getStringArrayListExtra(KEY_SELECTED_PHOTOS);
        if (already != null) {
            selected.addAll(already);
        }
        photos.addAll(findPhotos(intent.getBooleanExtra(EXTRA_SHOW_GIF, false)));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextSize(18);
        title.setPadding(dp(16), 0, 0, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        done = new Button(this);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelected();
            }
        });
        bar.addView(done);
        root.addView(bar);

        if (photos.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有图片");
            empty.setGravity(Gravity.CENTER);
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        } else {
            GridView grid = new GridView(this);
            grid.setNumColumns(3);
            grid.setAdapter(adapter = new PhotosAdapter());
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    toggle(photos.get(position));
                }
            });
            root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        setContentView(root);
        updateDone();
    }

    private void toggle(String path) {
        if (maxCount == 1) {
            selected.clear();
            selected.add(path);
            returnSelected();
            return;
        }
        if (!selected.remove(path)) {
            if (selected.size() >= maxCount) {
                Toast.makeText(this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        done.setText("完成(" + selected.size() + "/" + maxCount + ")");
    }

    private void returnSelected() {
        ArrayList<String> paths = new ArrayList<>(selected);
        Intent data = new Intent();
        data.putStringArrayListExtra(KEY_SELECTED_PHOTOS, paths);
        data.putExtra(KEY_FILE_PATH, paths.isEmpty() ? null : paths.get(0));
        setResult(RESULT_OK, data);
        finish();
    }

    private List<String> findPhotos(boolean showGif) {
        List<String> found = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (RuntimeException e) {
            // no media provider: the folders below are read instead
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && isImage(path, showGif) && new File(path).isFile()) {
                    found.add(path);
                }
            }
            cursor.close();
        }
        if (found.isEmpty()) {
            List<File> files = new ArrayList<>();
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), showGif, files);
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), showGif, files);
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                found.add(file.getAbsolutePath());
            }
        }
        return found;
    }

    private static void collect(File dir, boolean showGif, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, showGif, out);
            } else if (isImage(child.getName(), showGif)) {
                out.add(child);
            }
        }
    }

    private static boolean isImage(String name, boolean showGif) {
        String lower = name.toLowerCase(Locale.US);
        for (String ext : Arrays.asList(".jpg", ".jpeg", ".png", ".webp", ".bmp")) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return showGif && lower.endsWith(".gif");
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private class PhotosAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(PhotoPickerActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(110)));
                ImageView image = new ImageView(PhotoPickerActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                TextView mark = new TextView(PhotoPickerActivity.this);
                mark.setText("✓");
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(0xFF2E7D32);
                mark.setPadding(dp(6), 0, dp(6), 0);
                cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            }
            String path = photos.get(position);
            Glide.with(PhotoPickerActivity.this).load(new File(path)).centerCrop().into((ImageView) cell.getChildAt(0));
            cell.getChildAt(1).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
            return cell;
        }
    }
}
