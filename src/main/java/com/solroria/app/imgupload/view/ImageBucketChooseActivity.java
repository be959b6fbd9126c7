/*
 * Reads every image from the media store, newest first, and groups them by album name. The list
 * shows albums; tapping one swaps its images into the grid. Tapping an image toggles its
 * isSelected flag and its place in selected, up to canAdd. The finish button returns selected as
 * the result, and back steps from the grid to the albums before it closes.
 */
package com.solroria.app.imgupload.view;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.imgupload.model.ImageBucket;
import com.solroria.app.imgupload.model.ImageItem;
import com.solroria.app.imgupload.util.CustomConstants;
import com.solroria.app.imgupload.util.IntentConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Gallery picker: albums first, then the album's images; ticks up to can_add_image_size images
 * and returns them as image_list.
 */
public class ImageBucketChooseActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvback, tvTitle, finishBtn;
	private ListView lvphoto;
	private GridView gridView;
	/**
	 * Filled once by loadBuckets; its order is the album order on screen.
	 */
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	/**
	 * Points at the open album's imageList, not a copy, and is replaced on each album tap.
	 */
	private List<ImageItem> images = new ArrayList<ImageItem>();
	/**
	 * Kept across albums, so picks from several albums add up to one result.
	 */
	private ArrayList<ImageItem> selected = new ArrayList<ImageItem>();
	/**
	 * Cap on picks; comes from the intent, or MAX_IMAGE_SIZE if the extra is missing.
	 */
	private int canAdd;
	private BaseAdapter bucketAdapter, imageAdapter;

	@Override
	protected int getContentViewID() {
		return R.layout.photo_act_image_bucket_choose;
	}

	@Override
	protected void initWidget() {
		tvTitle = (TextView) findViewById(R.id.all_title);
		tvTitle.setText("相册");
		tvback = (TextView) findViewById(R.id.tvback);
		tvback.setOnClickListener(this);
		finishBtn = (TextView) findViewById(R.id.finish_btn);
		finishBtn.setOnClickListener(this);
		lvphoto = (ListView) findViewById(R.id.lvphoto);
		gridView = (GridView) findViewById(R.id.Photo_gridview);
	}

	@Override
	protected void initData() {
		canAdd = getIntent().getIntExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, CustomConstants.MAX_IMAGE_SIZE);
		// Must run before the adapters are set, so the first draw already has albums.
		loadBuckets();
		bucketAdapter = new BaseAdapter() {
			public int getCount() {
				return buckets.size();
			}

			public Object getItem(int position) {
				return buckets.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View v, ViewGroup parent) {
				if (v == null) {
					v = LayoutInflater.from(ImageBucketChooseActivity.this).inflate(R.layout.photo_item_bucket_list, null);
				}
				ImageBucket bucket = buckets.get(position);
				// An album exists only after its first image is added, so index 0 is always there;
				// with newest-first order it is the latest image.
				ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).sourcePath, (ImageView) v.findViewById(R.id.cover));
				((TextView) v.findViewById(R.id.name)).setText(bucket.bucketName);
				((TextView) v.findViewById(R.id.count)).setText(bucket.count + "张");
				return v;
			}
		};
		lvphoto.setAdapter(bucketAdapter);
		lvphoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageBucket bucket = buckets.get(position);
				images = bucket.imageList;
				// imageAdapter is assigned further down, but album clicks come only after initData
				// ends, so it is set by then.
				imageAdapter.notifyDataSetChanged();
				tvTitle.setText(bucket.bucketName);
				lvphoto.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
			}
		});
		imageAdapter = new BaseAdapter() {
			public int getCount() {
				return images.size();
			}

			public Object getItem(int position) {
				return images.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View v, ViewGroup parent) {
				if (v == null) {
					v = LayoutInflater.from(ImageBucketChooseActivity.this).inflate(R.layout.photo_item_image_list, null);
				}
				ImageItem item = images.get(position);
				ImageLoader.getInstance().displayImage("file://" + item.sourcePath, (ImageView) v.findViewById(R.id.image));
				// The tick comes from the item's own flag, so it is still right after switching
				// albums and back.
				v.findViewById(R.id.selected_tag).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
				return v;
			}
		};
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = images.get(position);
				if (item.isSelected) {
					item.isSelected = false;
					selected.remove(item);
				} else if (selected.size() >= canAdd) {
					showShortToast("最多选择" + canAdd + "张图片");
					return;
				} else {
					item.isSelected = true;
					selected.add(item);
				}
				imageAdapter.notifyDataSetChanged();
				// For example, the second pick with canAdd 9 shows "完成(2/9)".
				finishBtn.setText("完成(" + selected.size() + "/" + canAdd + ")");
			}
		});
		finishBtn.setText("完成(0/" + canAdd + ")");
	}

	private void loadBuckets() {
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		// The projection order fixes the column indexes read below: 0 id, 1 path, 2 album name.
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the album list empty.
		if (c != null) {
			while (c.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = c.getString(0);
				item.sourcePath = c.getString(1);
				String name = c.getString(2);
				// Grouped by display name alone, so two folders with the same name merge into one
				// album.
				ImageBucket bucket = map.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					map.put(name, bucket);
				}
				bucket.imageList.add(item);
				// Kept alongside imageList and equal to its size.
				bucket.count++;
			}
			c.close();
		}
		// LinkedHashMap keeps first-seen order, so the album holding the newest image comes first.
		buckets.addAll(map.values());
	}

	@Override
	public void onBackPressed() {
		// From the grid, back returns to the album list; the picks stay.
		if (gridView.getVisibility() == View.VISIBLE) {
			gridView.setVisibility(View.GONE);
			lvphoto.setVisibility(View.VISIBLE);
			tvTitle.setText("相册");
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			onBackPressed();
			break;
		case R.id.finish_btn:
			Intent data = new Intent();
			// The ArrayList goes through the Serializable overload of putExtra.
			data.putExtra(IntentConstants.EXTRA_IMAGE_LIST, selected);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}
}
