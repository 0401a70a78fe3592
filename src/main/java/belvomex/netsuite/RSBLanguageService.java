package belvomex.netsuite;

public interface RSBLanguageService {

	RSBItem getItem(String name) throws RSBException;
}
