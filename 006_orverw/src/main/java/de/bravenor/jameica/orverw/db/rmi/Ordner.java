package de.bravenor.jameica.orverw.db.rmi;

import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.datasource.rmi.DBObject;

import java.rmi.RemoteException;
import java.util.Date;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * representation of the order database table
 */
public interface Ordner extends DBObject {
	/**
	 * @return the bar color
	 * @throws RemoteException
	 */
	Color getBarColor() throws RemoteException;

	/**
	 * @return to order content
	 * @throws RemoteException
	 */
	String getContent() throws RemoteException;

	/**
	 * @return the content alignment
	 * @throws RemoteException
	 * @see SWT
	 */
	int getContentAlignment() throws RemoteException;

	/**
	 * @return the content text color
	 * @throws RemoteException
	 */
	Color getContentColor() throws RemoteException;

	/**
	 * @return the content font
	 * @throws RemoteException
	 */
	Font getContentFont() throws RemoteException;

	/**
	 * @return the date
	 * @throws RemoteException
	 */
	Date getDate() throws RemoteException;

	/**
	 * @return the footer content
	 * @throws RemoteException
	 */
	String getFooter() throws RemoteException;

	/**
	 * @return the footer aligment
	 * @throws RemoteException
	 */
	int getFooterAlignment() throws RemoteException;

	/**
	 * @return the text color of the footer
	 * @throws RemoteException
	 */
	Color getFooterColor() throws RemoteException;

	/**
	 * @return the footer font
	 * @throws RemoteException
	 */
	Font getFooterFont() throws RemoteException;

	/**
	 * get all register of this folder
	 *
	 * @return the register
	 * @throws RemoteException
	 */
	DBIterator<Register> getInhaltsverzeichniss() throws RemoteException;

	/**
	 * @return the label background
	 * @throws RemoteException
	 */
	Color getLabelBackground() throws RemoteException;

	/**
	 * @return the register content background
	 * @throws RemoteException
	 */
	Color getRegisterContentBackground() throws RemoteException;

	/**
	 * @return the register content color
	 * @throws RemoteException
	 */
	Color getRegisterContentColor() throws RemoteException;

	/**
	 * @return the register content font
	 * @throws RemoteException
	 */
	Font getRegisterContentFont() throws RemoteException;

	/**
	 * @return the register index background
	 * @throws RemoteException
	 */
	Color getRegisterIndexBackground() throws RemoteException;

	/**
	 * @return the register index color
	 * @throws RemoteException
	 */
	Color getRegisterIndexColor() throws RemoteException;

	/**
	 * @return the register index font
	 * @throws RemoteException
	 */
	Font getRegisterIndexFont() throws RemoteException;

	/**
	 * @return the titel
	 * @throws RemoteException
	 */
	String getTitel() throws RemoteException;

	/**
	 * @return the aligment
	 * @throws RemoteException
	 */
	int getTitelAlignment() throws RemoteException;

	/**
	 * @return the titel color
	 * @throws RemoteException
	 */
	Color getTitelColor() throws RemoteException;

	/**
	 * @return the titel font
	 * @throws RemoteException
	 */
	Font getTitelFont() throws RemoteException;

	/**
	 * @return true if the bar is visible
	 * @throws RemoteException
	 */
	boolean isBarVisible() throws RemoteException;

	/**
	 * @return if the id shall be visible
	 * @throws RemoteException
	 */
	boolean isIdVisible() throws RemoteException;

	/**
	 * load the defaults, so the font size for example is the default size
	 *
	 * @throws RemoteException
	 */
	void loadDefaults() throws RemoteException;

	/**
	 * set the bar color
	 *
	 * @param col
	 * @throws RemoteException
	 */
	void setBarColor(Color col) throws RemoteException;

	/**
	 * if true the bar will be shown.
	 *
	 * @param visible
	 * @throws RemoteException
	 */
	void setBarVisible(boolean visible) throws RemoteException;

	/**
	 * set the content of the order
	 *
	 * @param content
	 * @throws RemoteException
	 */
	void setContent(String content) throws RemoteException;

	/**
	 * set the content alignment of the order
	 *
	 * @param alignment
	 * @throws RemoteException
	 * @see SWT
	 */
	void setContentAlignment(int alignment) throws RemoteException;

	/**
	 * set the content color of the order
	 *
	 * @param color
	 * @throws RemoteException
	 */
	void setContentColor(Color color) throws RemoteException;

	/**
	 * set the content font of the order
	 *
	 * @param font
	 * @throws RemoteException
	 */
	void setContentFont(Font font) throws RemoteException;

	/**
	 * set the date of the order
	 *
	 * @param date
	 * @throws RemoteException
	 */
	void setDate(Date date) throws RemoteException;

	/**
	 * set the footer of the order
	 *
	 * @param footer
	 * @throws RemoteException
	 */
	void setFooter(String footer) throws RemoteException;

	/**
	 * set the footer aligment of the order
	 *
	 * @param alignment
	 * @throws RemoteException
	 */
	void setFooterAlignment(int alignment) throws RemoteException;

	/**
	 * set the footer color of the order
	 *
	 * @param color
	 * @throws RemoteException
	 */
	void setFooterColor(Color color) throws RemoteException;

	/**
	 * set the footer font of the order
	 *
	 * @param font
	 * @throws RemoteException
	 */
	void setFooterFont(Font font) throws RemoteException;

	/**
	 * if true then the id will be shown.
	 *
	 * @param visible
	 * @throws RemoteException
	 */
	void setIdVisible(boolean visible) throws RemoteException;

	/**
	 * set the label background of the order
	 *
	 * @param color
	 * @throws RemoteException
	 */
	void setLabelBackground(Color color) throws RemoteException;

	/**
	 * set the register content backgroud of the order
	 *
	 * @param color
	 * @throws RemoteException
	 */
	void setRegisterContentBackground(Color color) throws RemoteException;

	/**
	 * set the register content color of the order
	 *
	 * @param color
	 * @throws RemoteException
	 */
	void setRegisterContentColor(Color color) throws RemoteException;

	/**
	 * set the register content font of the order
	 *
	 * @param font
	 * @throws RemoteException
	 */
	void setRegisterContentFont(Font font) throws RemoteException;

	/**
	 * set the register index background of the order
	 *
	 * @param color
	 * @throws RemoteException
	 */
	void setRegisterIndexBackground(Color color) throws RemoteException;

	/**
	 * set the register index color of the order
	 *
	 * @param color
	 * @throws RemoteException
	 */
	void setRegisterIndexColor(Color color) throws RemoteException;

	/**
	 * set the register index font of the order
	 *
	 * @param font
	 * @throws RemoteException
	 */
	void setRegisterIndexFont(Font font) throws RemoteException;

	/**
	 * set the titel of the order
	 *
	 * @param titel
	 * @throws RemoteException
	 */
	void setTitel(String titel) throws RemoteException;

	/**
	 * set the titel alignment of the order
	 *
	 * @param alignment
	 * @throws RemoteException
	 */
	void setTitelAlignment(int alignment) throws RemoteException;

	/**
	 * set the titel color of the order
	 *
	 * @param color
	 * @throws RemoteException
	 */
	void setTitelColor(Color color) throws RemoteException;

	/**
	 * set the titel font of order
	 *
	 * @param font
	 * @throws RemoteException
	 */
	void setTitelFont(Font font) throws RemoteException;

	/**
	 * @return the width
	 * @throws RemoteException
	 */
	Integer getWidth() throws RemoteException;

	/**
	 * @param width
	 *           the object width
	 * @throws RemoteException
	 */
	void setWidth(Integer width) throws RemoteException;
}
