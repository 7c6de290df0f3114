/*
 * Parses XML with SAX into a Doc, a flat map from an uppercase dotted path to the list of elements
 * found at that path. When a file fails to parse, it can also rewrite the file's one-line elements
 * to neutralise stray characters and parse the file once more. readXML puts a fresh Doc in mDoc,
 * and the DataHandler registered on the reader fills that Doc during the parse, keeping open
 * ancestors on a stack. Each Element stores its path and its position among elements with the same
 * path, which Element.get uses to reach children. checkXml, checkCoreNode and replaceCoreChar
 * build the repaired stream, and every rewritten element content keeps its original length.
 */
package com.obletec.sdk.presenter.util;

import com.obletec.sdk.util.NLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XML
{
    /**
     * Built in the constructor and rebuilt by restartXML; if building fails it stays null, and
     * readXML then ends in its generic Exception branch and returns null.
     */
    private XMLReader mXMLReader = null;
    /**
     * Shared with DataHandler, which writes into whatever Doc is here, so each readXML call must
     * set it before parsing; one instance therefore parses one document at a time.
     */
    Doc mDoc = null;

    /**
     * An '&' survives replaceCoreChar only when the text from it onward starts with one of these:
     * the five predefined XML entity references or one hexadecimal character reference.
     */
    private String[] mEntityPrefixes =
	{ "&lt;", "&gt;", "&amp;", "&apos;", "&quot;", "&#xd;"};
    
    /* 
     * 忽略问题xml，一次之后不再尝试进行此操作
     */
    private boolean isCheckXml = true;
    
    /**
     * SAX handler that fills the current Doc with the parsed elements.
     */
    class DataHandler extends DefaultHandler
    {
        private static final String mTag = "XMLDataHandler";

        /**
         * Holds the ancestors of mCurrentElement; the root is never pushed, so after the root
         * closes the stack is empty and mCurrentElement stays on the root until endDocument.
         */
        private Stack<Doc.Element> mElements = null;
        private Doc.Element mCurrentElement = null;

        @Override
        public void startDocument() throws SAXException
        {
            super.startDocument();

            mElements = new Stack<Doc.Element>();
        }

        @Override
        public void endDocument() throws SAXException
        {
            super.endDocument();

            mElements = null;
            mCurrentElement = null;
        }

        /**
         * External entities are never loaded.
         */
        @Override
        public InputSource resolveEntity(String publicId, String systemId)
        {
            // Any external entity or external DTD resolves to empty input, so it adds no content
            // and nothing is read from a file or the network.
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes attributes)
        {
            // The parent contributes its path plus "[index]." when its index is above 0, else ".";
            // e.g. parent "ROOT.ITEM" with index 2 and child "name" gives "ROOT.ITEM[2].NAME".
            String parentExtendKey = "";
            if (null != mCurrentElement)
            {
                parentExtendKey = mCurrentElement.getExtendKey();
                parentExtendKey += mCurrentElement.getIndex() == 0 ? "."
                        : ("[" + mCurrentElement.getIndex() + "].");

                mElements.push(mCurrentElement);
            }

            mCurrentElement = mDoc.newElement();
            mCurrentElement.setName(localName);

            String extendKey = parentExtendKey + localName.toUpperCase();
            mCurrentElement.setExtendKey(extendKey);

            ArrayList<Doc.Element> list = mDoc.getHashMap().get(
                    mCurrentElement.getExtendKey());

            if (null != list)
            {
                // Elements join the map only in endElement, so the list size counts earlier
                // elements that have already closed with this full path; the third <item> under
                // the root gets index 2, while the first keeps the default 0.
                mCurrentElement.setIndex(list.size());
            }

            Doc.Element element = null;
            // The attribute map is created only when there is at least one attribute, so
            // getAttributes stays null otherwise; names are uppercased so getAttribute can match
            // in any case.
            if (attributes.getLength() > 0)
            {
                element = mCurrentElement;
            }

            for (int index = 0; index < attributes.getLength(); index++)
            {
                if (0 == index)
                {
                    element.setAttributes(new HashMap<String, String>());
                }

                element.getAttributes().put(
                        attributes.getLocalName(index).toUpperCase(),
                        attributes.getValue(index));
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
        {
            String extendKey = mCurrentElement.getExtendKey();
            // Index 0 means no list existed when the element opened, so a new list starts here;
            // any later element with the same path appends to it.
            if (0 == mCurrentElement.getIndex())
            {
                ArrayList<Doc.Element> list = new ArrayList<Doc.Element>();
                list.add(mCurrentElement);

                mDoc.getHashMap().put(extendKey, list);
            }
            else
            {
                mDoc.getHashMap().get(extendKey).add(mCurrentElement);
            }

            // The root has no saved parent, so nothing is popped when it closes.
            if (false == mElements.isEmpty())
            {
                mCurrentElement = mElements.pop();
            }
        }

        @Override
        public void characters(char[] ch, int start, int length)
        {
        	// SAX may split one text run over several calls, and setValue appends, so the chunks
        	// join; whitespace after a child closes goes to the parent, because mCurrentElement is
        	// the parent by then.
        	mCurrentElement
             .setValue(String.valueOf(ch, start, length));
        }

        @Override
        public void error(SAXParseException e) throws SAXException
        {
            // DefaultHandler.error does nothing, so recoverable errors are only printed and
            // parsing goes on; fatal errors still reach readXML as SAXParseException.
            super.error(e);
            e.printStackTrace();
        }
    }

    public static class Doc implements Serializable
    {
        public static class Element implements Serializable
        {
            private static final String mTag = "XMLElement";

            /**
             * Back-reference used by get to look child paths up in the owning Doc's map.
             */
            final Doc doc;
            String mName;
            HashMap<String, String> mAttributes;
            private String mValue;
            String mExtendKey;
            int mIndex;

            public Element( Doc doc)
            {
                this.doc = doc;
            	mName = null;
                mAttributes = null;
                mValue = null;
                mExtendKey = null;
                mIndex = 0;
            }

            private void setName(String name)
            {
                mName = name;
            }

            public String getName()
            {
                return mName;
            }

            private void setAttributes(HashMap<String, String> attributes)
            {
                mAttributes = attributes;
            }

            final HashMap<String, String> getAttributes()
            {
                return mAttributes;
            }

            /**
             * Returns null when the name is null or the element had no attributes.
             */
            public String getAttribute(String name)
            {
                if (null != name && null != mAttributes)
                {
                    return mAttributes.get(name.toUpperCase());
                }

                return null;
            }

            /**
             * The first chunk turns null into "", so an element with no text keeps a null value.
             */
            final void setValue(String value)
            {
                if (null == mValue)
                {
                    mValue = "";
                }

                mValue += value;
            }

            public String getValue()
            {
                return mValue;
            }

            private void setExtendKey(String extendKey)
            {
                mExtendKey = extendKey;
            }

            final String getExtendKey()
            {
                return mExtendKey;
            }

            private void setIndex(int index)
            {
                mIndex = index;
            }

            final int getIndex()
            {
                return mIndex;
            }

            /**
             * Builds the child path from this element's own path and index; e.g. path "ROOT.ITEM",
             * index 2, get("name") looks up "ROOT.ITEM[2].NAME".
             */
            public ArrayList<Element> get(String extendKey)
            {
                String key = mExtendKey;
                key += mIndex > 0 ? ("[" + mIndex + "]") : "";
                key += "." + extendKey.toUpperCase();

                return doc.getHashMap().get(key);
            }

            public void debugInfo()
            {
                NLog.i(mTag,
                        "-----------------------------------------------------");
                NLog.i(mTag, "Element name: " + (null == mName ? "[null]" : mName));
                NLog.i(mTag, "Element attributes list: ");

                if (null == mAttributes)
                {
                    NLog.i(mTag, "    [null]");
                }
                else
                {
                    for (String key : mAttributes.keySet())
                    {
                        String value = mAttributes.get(key);
                        value = (null == value ? "[null]" : value);

                        NLog.i(mTag, "    " + key + ": " + value);
                    }
                }

                NLog.i(mTag, "Element value: " + (null == mValue ? "[null]" : mValue));
                NLog.i(mTag, "Element extendKey: "
                        + (null == mExtendKey ? "[null]" : mExtendKey));
                NLog.i(mTag, "Element index: " + String.valueOf(mIndex));
                NLog.i(mTag,
                        "-----------------------------------------------------");
            }
        }

        /**
         * Key is the full uppercase path, value the elements at that path in closing order, so
         * list position equals Element index.
         */
        HashMap<String, ArrayList<Element>> mHashMap = null;

        public Doc()
        {
            mHashMap = new HashMap<String, ArrayList<Element>>();
        }

        final HashMap<String, ArrayList<Element>> getHashMap()
        {
            return mHashMap;
        }

        final Element newElement()
        {
            return new Element(this);
        }

        /**
         * The whole path is uppercased, so callers may write "root.item[1].name"; the "[n]" parts
         * are unaffected.
         */
        public ArrayList<Element> get(String extendKey)
        {
            return mHashMap.get(extendKey.toUpperCase());
        }

        /**
         * Empties each list before the map, so element lists that callers already hold from get
         * become empty too.
         */
        public void clear()
        {
            if (null == mHashMap)
            {
                return;
            }

            for (ArrayList<Element> list : mHashMap.values())
            {
                if (null == list)
                {
                    continue;
                }

                list.clear();
            }

            mHashMap.clear();
        }
    }

    public XML()
    {

        // One DataHandler serves as content, DTD, entity and error handler, so its stack and
        // entity rule apply to every parse on this reader.
        DataHandler dataHandler = new DataHandler();
        try
        {
            // Namespace-aware, so that elements carry their local names, as on Android.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness makes SAX fill localName, which startElement uses as the element
            // name and path part.
            factory.setNamespaceAware(true);
            mXMLReader = factory.newSAXParser()
                    .getXMLReader();
            mXMLReader.setDTDHandler(dataHandler);
            mXMLReader.setContentHandler(dataHandler);
            mXMLReader.setEntityResolver(dataHandler);
            mXMLReader.setErrorHandler(dataHandler);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public Doc readXML(InputStream inputStream)
    {
        return readXML(inputStream, null);
    }

    /**
     * filePath should name the file the stream came from; only then can a parse failure trigger a
     * repair attempt.
     */
    public Doc readXML(InputStream inputStream, String filePath)
    {
        mDoc = new Doc();

        try
        {
            InputSource is = new InputSource(inputStream);
            // Tells the parser to read the bytes as UTF-8, matching the encoding checkXml writes.
            is.setEncoding("UTF-8");

            mXMLReader.parse(is);
        }
        catch (SAXParseException e)
        {
        	NLog.i("checkXml", "SAXParseException");
            e.printStackTrace();
            mDoc = null;
            
            // Closes the failed stream and replaces the reader and handler, so the half-built
            // ancestor stack from the failed parse is discarded.
            restartXML(inputStream);            
            // Repair from the file at filePath is tried at most once per XML instance. The
            // recursive call cannot repair again because isCheckXml is already false.
            if(isCheckXml && filePath != null && filePath.length() > 0)
            {
            	isCheckXml = false;
            	InputStream finCheck = null;
            	finCheck = checkXml(filePath);
            	// The recursive call sets mDoc itself; its result, null or a Doc, becomes this
            	// call's result.
            	if(finCheck != null)
            		mDoc = readXML(finCheck, filePath);
            	else
            		NLog.i("checkXml", "finCheck is null");
            }          
        }
        catch (Exception e)
        {
        	NLog.i("checkXml", "Exception");

            e.printStackTrace();
            mDoc = null;
        }

        return mDoc;
    }
    
    /**
     * Same parse from a string encoded as UTF-8, with no repair attempt on failure.
     */
    public Doc readXML(String xmlText)
    {
        mDoc = new Doc();

        try
        {
        	
            InputSource is = new InputSource(new ByteArrayInputStream(xmlText.getBytes("UTF-8")));
            is.setEncoding("UTF-8");

            mXMLReader.parse(is);
        }
        catch (SAXParseException e)
        {
        	NLog.i("checkXml", "SAXParseException");
            e.printStackTrace();
            mDoc = null;          
        }
        catch (Exception e)
        {
        	NLog.i("checkXml", "Exception");

            e.printStackTrace();
            mDoc = null;
        }

        return mDoc;
    }
    
    /**
     * 恢复reader
     */
    private void restartXML(InputStream ins)
    {
    	mXMLReader = null;
    	DataHandler dataHandler = new DataHandler();
    	try
    	{
    		ins.close();
    		SAXParserFactory factory = SAXParserFactory.newInstance();
    		factory.setNamespaceAware(true);
    		mXMLReader = factory.newSAXParser()
    		        .getXMLReader();
    		mXMLReader.setDTDHandler(dataHandler);
    		mXMLReader.setContentHandler(dataHandler);
    		mXMLReader.setEntityResolver(dataHandler);
    		mXMLReader.setErrorHandler(dataHandler);
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * Returns the whole file as a UTF-8 stream with lines joined by "\n" and one-line elements
     * repaired, or null if reading or slicing any line throws.
     */
    private InputStream checkXml(String filePath)
    {
    	InputStream ins = null;
    	BufferedReader br = null;
    	try
        {
        	FileInputStream is = new FileInputStream(new File(filePath));
        	br = new BufferedReader(new InputStreamReader(is,"UTF-8"));
        	StringBuffer sb = new StringBuffer();
        	String str = null;
        	while ((str = br.readLine()) != null)
        	{
        		// Only non-blank lines with text after the first '>' are rewritten, so a line
        		// holding just an opening tag passes through unchanged.
        		if(str.trim().length() > 0 && str.length() > str.indexOf(">") + 1)
        		{
        			 /*
        			  * 查找xml中不安全字符
        			  */
        			// The closing tag holds only the tag's name, which ends at the first space when
        			// the opening tag has attributes.
        			int nameEnd = str.indexOf(" ", str.indexOf("<"));
        			if(nameEnd == -1 || nameEnd > str.indexOf(">"))
        			{
        				nameEnd = str.indexOf(">");
        			}
        			// Content ends where "</name>" begins: e.g. "<title>a&b</title>" has '<' at 0,
        			// '>' at 6, nameEnd 6, length 18, so the slice is 7 to 18-6-2=10, giving
        			// "a&b".
        			String finString = checkCoreNode(str.substring(str.indexOf(">") + 1, //开始
        					(str.length() - (nameEnd - str.indexOf("<")) - 2)));  //结束
        			// The tail is taken from after the old content, which works because
        			// checkCoreNode returns exactly as many characters as it received; "a&b"
        			// becomes "a?b", then "</title>" follows.
        			str = str.substring(0,str.indexOf(">") + 1) //"<title>的长度
        			+ finString
        			+ str.substring((str.indexOf(">") + 1) + finString.length(), str.length());
        		}
        		sb.append(str + "\n");
        	}
        	ins = new ByteArrayInputStream(sb.toString().getBytes("UTF-8"));
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	ins = null;
        }
        finally
        {
        	if (br != null)
        	{
        		try
        		{
        			br.close();
        		}
        		catch (Exception e)
        		{
        			e.printStackTrace();
        		}
        	}
        }
        return ins;
    }
    
    /**
     * 处理一个单节点中的特殊字符
     * @param source  节点内容
     * @return        处理完成
     */
	private String checkCoreNode(String source)
	{
		// Tracks where each piece, plus the "]]>" that followed it, ends in source; it is clamped
		// to source.length()-1 when the last piece had no "]]>" after it.
		int totalLength = 0;
		StringBuffer sb = new StringBuffer();
		String[] array = source.split("]]>");
		for(int i = 0; i < array.length; i++)
		{
			String splitTag = "]]>";
			totalLength += (array[i].length() + 3);//加上"]]>"的长度
			if(totalLength > source.length())
			{
				totalLength = source.length() - 1;
			}
			if(array[i].indexOf("<![CDATA[") == -1)
			{
				// 截取发现当前的]]>是否为源字符串。
				if(totalLength > 0 
						&& source.substring(0, totalLength).endsWith("]]>"))									
				{
					splitTag = "???";
				}
				array[i] = replaceCoreChar(array[i]);
			}
			else
			{
				// Text before the CDATA opener is cleaned, while the CDATA section itself is
				// copied unchanged.
				String beforeCData = array[i].substring(0, array[i].indexOf("<![CDATA["));
				array[i] = replaceCoreChar(beforeCData) +
				array[i].substring(array[i].indexOf("<![CDATA["), array[i].length());
			}
			sb.append(array[i]);	
			sb.append(splitTag);
		}
		
		// Pads with '?' or cuts the surplus, such as the "]]>" appended after the last piece, so
		// the length matches source; e.g. "a<b" builds "a?b]]>" and returns "a?b".
		if(sb.toString().length() <= source.length())
		{
			int dif = source.length() - sb.toString().length();
			for(int m = 0; m < dif; m++)
			{
				sb.append("?");
			}
			return sb.toString();
		}
		return sb.toString().substring(0, source.length());
	}
	
	/**
	 * 处理单一信息
	 */
	private String replaceCoreChar(String str)
	{
		// Each '<' becomes '?' one for one, so the length never changes; a null input returns
		// null.
		StringBuffer sb = new StringBuffer();
		String source = null;
		if(str != null && str.indexOf("<") != -1)
		{
			source = str.replaceAll("<", "?");
		}
		else
		{
			source = str;
		}
		if(source != null && source.indexOf("&") != -1)
		{
			char[] sourceArray = source.toCharArray();
			int sourceLength = sourceArray.length;
			boolean isLost = true;
			for(int sourceIndex = 0; sourceIndex < sourceLength; sourceIndex++)
			{
				if('&' == sourceArray[sourceIndex])
				{
					String fromAmpersand = source.substring(sourceIndex, sourceLength);
					for(int i = 0; i < mEntityPrefixes.length; i++)
					{
						// An '&' is kept only when it starts one of the entity forms in mEntityPrefixes.
						// Any other '&' becomes '?', again without changing the length.
						if(fromAmpersand.startsWith(mEntityPrefixes[i]))
						{
							isLost = false;
							break;
						}
					}
					// isLost is reset after each kept '&', so every later '&' is checked afresh.
					if(true == isLost)
					{
						sourceArray[sourceIndex] = '?';
					}
					else
					{
						/*
						 * set to true!!!
						 */
						isLost = true;
					}
				}
				sb.append(sourceArray[sourceIndex]);
			}
			return sb.toString();
		}
		return source;
	}

}
