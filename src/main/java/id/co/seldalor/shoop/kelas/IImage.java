package id.co.seldalor.shoop.kelas;

/**
 * One image of an IImageList. Only used as a type.
 */
public interface IImage {

}
