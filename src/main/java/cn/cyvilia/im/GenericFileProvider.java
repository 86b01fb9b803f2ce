/*
 * An empty subclass; its file-sharing behaviour is inherited from FileProvider.
 */
package cn.cyvilia.im;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
