/*
 * Abstract AsyncTask that builds a fixed list of four GalleryBean entries in the background.
 * onPostExecute here only defers to the parent, so subclasses receive the list by overriding it.
 * The constructor fills one list of five image URLs per instance, and doInBackground assigns that
 * same list object to every bean, so a change to one bean's imageUrls shows in all four. The
 * string arguments given to execute are ignored.
 */
package cn.cyvilia.im.model;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public abstract  class GalleryTask  extends AsyncTask<String, Integer, List<GalleryBean>> {
    /**
     * Shared by all beans built in doInBackground. It belongs to each task instance and is not
     * static.
     */
    private List<String> urls=new ArrayList<>();
    public GalleryTask() {
        urls.add("https://img2.woyaogexing.com/2018/08/31/4871ed4c282f6969!480x480.jpg");
        urls.add("https://goss.veer.com/creative/vcg/veer/1600water/veer-142464656.jpg");
        urls.add("https://goss.veer.com/creative/vcg/veer/1600water/veer-321116269.jpg");
        urls.add("https://goss.veer.com/creative/vcg/veer/1600water/veer-321116310.jpg");
        urls.add("https://goss.veer.com/creative/vcg/veer/1600water/veer-321116309.jpg");
    }

    @Override
    protected List<GalleryBean> doInBackground(String... strings) {
        List<GalleryBean> galleryBeanList=new ArrayList<>();

        GalleryBean bean=new GalleryBean();
        bean.year="2001";
        bean.month="3";
        bean.day="02";
        bean.content="今天天气真好";
        // imageNumber runs from 1 to 4 across the four beans, while each bean still carries all
        // five URLs.
        bean.imageNumber=1;
        bean.imageUrls=urls;
        galleryBeanList.add(bean);

        GalleryBean bean1=new GalleryBean();
        bean1.year="2008";
        bean1.month="6";
        bean1.day="15";
        bean1.content="今天天气真好";
        bean1.imageNumber=2;
        bean1.imageUrls=urls;
          galleryBeanList.add(bean1);

        GalleryBean bean2=new GalleryBean();
        bean2.year="2015";
        bean2.month="8";
        bean2.day="18";
        bean2.content="天气预报明天有雨";
        bean2.imageNumber=3;
        bean2.imageUrls=urls;
        galleryBeanList.add(bean2);


        GalleryBean bean3=new GalleryBean();
        bean3.year="2018";
        bean3.month="11";
        bean3.day="28";
        bean3.content="终于周末了";
        bean3.imageNumber=4;
        bean3.imageUrls=urls;
        galleryBeanList.add(bean3);
        return galleryBeanList;
    }

    @Override
    protected void onPostExecute(List<GalleryBean> galleryBeans) {
        // Only calls the parent, so a subclass must override this to use the list.
        super.onPostExecute(galleryBeans);


    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(List<GalleryBean> galleryBeans) {
        super.onCancelled(galleryBeans);
    }
}
